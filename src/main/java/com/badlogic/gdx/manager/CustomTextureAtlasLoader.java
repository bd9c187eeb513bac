/*
 * Loads a TextureAtlas through the AssetManager in two phases. getDependencies parses the atlas
 * data and declares one Texture dependency per page, carrying that page's format, mipmap and
 * filter settings. load then attaches the loaded textures to those pages and builds the atlas. The
 * parsed data and base path live in fields between the two calls, so load must follow
 * getDependencies for the same file, and one instance handles one atlas at a time.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.files.FileHandle;

import java.util.Iterator;

public class CustomTextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {
	TextureAtlas.TextureAtlasData loader;
	String basePath;

	public CustomTextureAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle atlasHandle, TextureAtlasParameter parameter) {
		// texture pages are looked up in the directory of the atlas file
		this.basePath = fileName.substring(0, fileName.lastIndexOf('/') + 1);
		final FileHandle imgDir = new FileHandle(this.basePath);

		if (parameter != null) {
			this.loader = new TextureAtlas.TextureAtlasData(atlasHandle, imgDir, parameter.flip);
		} else {
			// With no parameter, the pages are not flipped.
			this.loader = new TextureAtlas.TextureAtlasData(atlasHandle, imgDir, false);
		}

		final Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		final Iterator<Page> iter = this.loader.getPages().iterator();
		while (iter.hasNext()) {
			final Page page = iter.next();
			final TextureParameter params = new TextureParameter();
			params.format = page.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;

			// For example "sprites/" plus "ui.png" gives the key "sprites/ui.png".
			final AssetDescriptor dep = new AssetDescriptor(this.basePath + page.textureFile.name(), Texture.class, params);
			deps.add(dep);
		}
		return deps;
	}

	@Override
	public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		final Iterator<Page> iter = this.loader.getPages().iterator();
		while (iter.hasNext()) {
			final Page page = iter.next();
			// Backslashes become '/' so the key matches the name registered in getDependencies.
			page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}
		return new TextureAtlas(this.loader);
	}

}
