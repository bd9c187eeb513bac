package com.badlogic.gdx.manager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class BitmapFontMgr {
	private static BitmapFontMgr instance;

	public static BitmapFontMgr getInstance() {
		if (BitmapFontMgr.instance == null) {
			BitmapFontMgr.instance = new BitmapFontMgr();
		}
		return BitmapFontMgr.instance;
	}

	private HashMap<String, BitmapFont> entries = new HashMap<String, BitmapFont>();

	private BitmapFontMgr() {
	}

	public void dispose() {
		try {
			for (final Map.Entry<String, BitmapFont> entry : entries.entrySet()) {
				entry.getValue().dispose();
			}
			BitmapFontMgr.instance = null;
		} catch (final Exception e) {
		}
	}

	public BitmapFont getFont(String key) {
		return entries.get(key);
	}

	public void setFont(String key, BitmapFont disposableTexture) {
		entries.put(key, disposableTexture);
	}

	/**
	 * Loads the .fnt file once under key. Its page images are taken by file name from imagesDir
	 * through RM, so they may come from a loaded atlas as well as from single files.
	 */
	public BitmapFont load(String key, String fntPath, String imagesDir) {
		BitmapFont font = getFont(key);
		if (font == null) {
			BitmapFontData data = new BitmapFontData(TextureMgr.getFileHandle(fntPath), false);
			Array<TextureRegion> pages = new Array<TextureRegion>();
			for (String imagePath : data.getImagePaths()) {
				pages.add(RM.region(imagesDir + "/" + imagePath.substring(imagePath.lastIndexOf('/') + 1)));
			}
			font = new BitmapFont(data, pages, true);
			setFont(key, font);
		}
		return font;
	}

}
