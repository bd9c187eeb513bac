package app.asset;

import f1.AssetDescriptor;
import f1.AssetManager;
import g1.FileHandleResolver;
import g1.SynchronousAssetLoader;
import g1.TextureAtlasLoader.TextureAtlasParameter;
import g1.TextureLoader.TextureParameter;
import app.graphics.Texture;
import r2.TextureAtlas;
import r2.TextureAtlas.TextureAtlasData.Page;
import app.ads2.Array;
import z1.FileHandle;

import java.util.Iterator;

public class AtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {
	TextureAtlas.TextureAtlasData loader;
	String basePath;

	public AtlasLoader(FileHandleResolver resolver) {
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
			this.loader = new TextureAtlas.TextureAtlasData(atlasHandle, imgDir, false);
		}

		final Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		final Iterator<Page> iter = this.loader.getPages().iterator();
		while (iter.hasNext()) {
			final Page page = iter.next();
			final TextureParameter params = new TextureParameter();
			params.b = page.f;
			params.c = page.e;
			params.f = page.g;
			params.g = page.h;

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
			page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}
		TextureAtlas atlas = new TextureAtlas(this.loader);
		return atlas;
	}

}
