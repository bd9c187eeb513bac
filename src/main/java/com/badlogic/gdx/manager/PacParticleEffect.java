package com.badlogic.gdx.manager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.utils.Array;

/**
 * Particle effect whose emitter images all come through RM from one folder, whatever path the
 * effect file gives them.
 */
public class PacParticleEffect extends ParticleEffect {

	public PacParticleEffect() {
		super();
	}

	public PacParticleEffect(PacParticleEffect effect) {
		super(effect);
	}

	/**
	 * Each emitter image is looked up as imagesPrefix plus its file name, e.g. "particles/" and
	 * "C:\art\star.png" give "particles/star.png".
	 */
	public void load(FileHandle effectFile, String imagesPrefix) {
		loadEmitters(effectFile);
		for (ParticleEmitter emitter : getEmitters()) {
			Array<Sprite> sprites = new Array<Sprite>();
			for (String imagePath : emitter.getImagePaths()) {
				String name = imagePath.replace('\\', '/');
				name = name.substring(name.lastIndexOf('/') + 1);
				sprites.add(new Sprite(RM.region(imagesPrefix + name)));
			}
			emitter.setSprites(sprites);
		}
	}
}
