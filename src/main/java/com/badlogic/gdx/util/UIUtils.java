/*
 * Builds scene2d Image actors and textures. Solid-colour rectangles stretch one shared white point
 * texture from TextureMgr and tint it through the actor colour. Named images come from TextureMgr
 * lookups and can be flipped or stretched as a nine-patch. Images built from a key or a region set
 * their origin to the centre, so scaling and rotation pivot there.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class UIUtils {
	
	/**
	 * Puts a 4x4 red marker centred on (x, y) in the group's coordinates and brings it to the
	 * front so it draws over earlier children.
	 */
	public static Image addTestActor(float x, float y, Group actor) {
		final Image point = UIUtils.getImage(4, 4, Color.RED);
		point.setPosition(x, y, Align.center);
		actor.addActor(point);
		point.toFront();
		return point;
	}

	/**
	 * Works the same way as getImage(w, h, color): the white point texture, sized and then tinted
	 * by the actor colour.
	 */
	public static Image colorLine(Color color, float width, float height) {
		Image img = new Image(TextureMgr.getInstance().getColorPointTexture(Color.WHITE));
		img.setColor(color);
		img.setSize(width, height);
		return img;
	}

	/**
	 * Each call makes a new 1x1 texture filled with color; it is not the shared TextureMgr
	 * texture, so the caller owns it and has to dispose it.
	 */
	public static Texture getColorPointTexture(Color color) {
		Pixmap mab = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		mab.setColor(color);
		mab.fill();
		Texture tex = new Texture(mab);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The pixmap can go once the texture is built, because the Texture constructor has already
		// uploaded its pixels.
		mab.dispose();
		return tex;
	}

	public static Image getImage(TextureRegion region) {
		Image image = new Image(region);
		image.setOrigin(Align.center);
		return image;
	}

	public static Texture getPointTexture() {
		return UIUtils.getColorPointTexture(Color.WHITE);
	}

	public static Image getImage(String key) {
		Image image = new Image(TextureMgr.getInstance().getTexture(key));
		image.setOrigin(Align.center);
		return image;
	}

	public static Image getImage(String key, boolean flipX, boolean flipY) {
		TextureRegion region = TextureMgr.getInstance().getTexture(key);
		// Flipping a copy leaves the region returned by TextureMgr unchanged for its other users.
		TextureRegion flipped = new TextureRegion(region);
		flipped.flip(flipX, flipY);
		Image image = new Image(flipped);
		image.setOrigin(Align.center);
		return image;
	}

	public static Image getImage(float w, float h, Color color) {
		Image img = UIUtils.getImage(w, h);
		img.setColor(color);
		return img;
	}

	public static Image getImage(float w, float h) {
		// Each call uses the shared 1x1 white texture. setSize stretches it and the actor colour
		// tints it.
		Image img = new Image(TextureMgr.getInstance().getColorPointTexture(Color.WHITE));
		img.setSize(w, h);
		return img;
	}

	public static Image getImage(String key, float w, float h, int left, int right, int top, int bottom) {
		TextureRegion texture = TextureMgr.getInstance().getTexture(key);
		// left, right, top and bottom are border sizes in pixels that keep their size; setSize
		// then stretches only the parts between them.
		NinePatch patch = new NinePatch(texture, left, right, top, bottom);
		NinePatchDrawable drawable = new NinePatchDrawable(patch);
		Image image = new Image(drawable);
		image.setSize(w, h);
		image.setOrigin(Align.center);
		return image;
	}
 
}
