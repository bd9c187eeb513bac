/*
 * ParticleEffect whose textures come from the RM region cache. The constructor keeps the directory
 * part of the effect's path, and loadTexture resolves image names against it.
 */
package com.badlogic.gdx.uibase.extendcls.particle;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.mgr.RM;

public class ParticleExRes extends ParticleEffect {
	String filePath;

	public ParticleExRes(String name) {
		// Backslashes become slashes so that lastIndexOf finds the directory; a bare name yields
		// an empty path.
		name = name.replaceAll("\\\\", "/");
		int lastDot = name.lastIndexOf('/');
		if (lastDot >= 0) {
			filePath = name.substring(0, lastDot);
		} else {
			filePath = "";
		}
	}

	@Override
	protected Texture loadTexture(FileHandle particleFile) {
		if ("particle.png".equals(particleFile.name())) {
			// The shared particle.png always comes from the particle folder, wherever the effect
			// lives.
			return RM.region("particle/particle.png").getTexture();
		} else {
			return RM.region(filePath + "/" + particleFile.name()).getTexture();
		}
	}
}
