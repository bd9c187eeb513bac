/*
 * Asset loader that builds particle effects as ParticleExRes, giving it the asset file name so
 * that images resolve through RM beside the effect.
 */
package com.badlogic.gdx.uibase.extendcls.particle;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ParticleLoader extends ParticleEffectLoader {

	public ParticleLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public ParticleEffect load(AssetManager assetManager, String fileName, FileHandle file, ParticleEffectParameter param) {
		ParticleEffect effect = new ParticleExRes(fileName);
		// An atlas parameter takes precedence over imagesDir. With neither set, the effect file's
		// folder is used, though ParticleExRes.loadTexture looks only at each image's file name.
		if (param != null && param.atlasFile != null)
			effect.load(file, assetManager.get(param.atlasFile, TextureAtlas.class), param.atlasPrefix);
		else if (param != null && param.imagesDir != null)
			effect.load(file, param.imagesDir);
		else
			effect.load(file, file.parent());
		return effect;
	}
}
