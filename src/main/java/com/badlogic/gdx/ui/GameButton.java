/*
 * A scene2d group that acts as a clickable image button. It draws an optional texture region
 * scaled and rotated with the group, then draws its children. When it is not touchable and graying
 * is on, it switches to a grayscale shader for that drawing. Constructors take a region, a texture
 * path resolved through TextureMgr, or a nine-patch image child sized explicitly.
 * setOnClickListener wires one ColorChangeTouchListener that reports clicks, and getId lets a
 * single handler tell buttons apart.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.ColorChangeTouchListener;
import com.badlogic.gdx.listener.OnClickListener;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.shader.GrayscaleShader;
import com.badlogic.gdx.utils.Align;

public class GameButton extends Group implements IClickable {
	private String Id;
	private String soundPath;
	private TextureRegion region;
	private float sizeX, sizeY;

	/**
	 * When true, a button that is not touchable is drawn through the grayscale shader; setting it
	 * false keeps normal colours while the button is disabled.
	 */
	private boolean gray = true;

	public void setGray(boolean v) {
		gray = v;
	}

	public GameButton(TextureRegion r, String id) {
		this(r, id, null);
	}

	public GameButton(String path, String id) {
		this(TextureMgr.getInstance().getTexture(path), id);
	}

	// 自动拉伸的按钮
	public GameButton(String path, String id, String soundPath, float width, float height, int left,
			int right, int top, int down) {
		// The nine-patch goes into an Image child instead of region, so region stays null and draw
		// renders only the children; sizeX and sizeY also stay zero.
		this.setId(id);
		this.soundPath = soundPath;
		TextureRegion r = TextureMgr.getInstance().getTexture(path);
		// 9宫格设置图片，参数左、右、上、下
		NinePatch ninePatch = new NinePatch(r, left, right, top, down);
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
		Image image = new Image(ninePatchDrawable);
		image.setSize(width, height);
		image.setOrigin(Align.center);
		// With touch disabled on the image, hits fall through to the group itself, where the click
		// listener sits.
		image.setTouchable(Touchable.disabled);
		this.addActor(image);
		this.setSize(width, height);
		this.setOrigin(Align.center);
	}

	public GameButton(TextureRegion r, String id, String soundPath) {
		this.Id = id;
		this.soundPath = soundPath;
		this.setTextureRegion(r);
	}

	public GameButton(String path, String id, String soundPath) {
		this(TextureMgr.getInstance().getTexture(path), id, soundPath);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		try{
			// The button's alpha is multiplied by the parent's, so fades on ancestors also apply
			// to the region.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			// Graying applies whenever touchable is anything other than enabled and gray is set.
			if(!isTouchable() & gray ){
				try{
					batch.setShader(GrayscaleShader.grayscaleShader());	
				}catch (Exception e) {
					batch.setShader(null);
				}				
		            if(region != null)
		            	batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());	
		            // Children are drawn while the grayscale shader is still set, so labels or
		            // icons added to the button gray out too; the shader is reset afterwards so
		            // later actors draw normally.
		            super.draw(batch, parentAlpha);
		            batch.setShader(null);
			}else{
				batch.setShader(null);
				if(region != null)
	            	batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());	
	            super.draw(batch, parentAlpha);
			}
		}catch (Exception e) {
			// Any failure while drawing resets the shader, so the batch does not stay in
			// grayscale.
			batch.setShader(null);
		}
	}

	@Override
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		// Clearing first keeps exactly one touch listener, so a second call replaces the handler
		// instead of adding to it; it also removes any other listener on the button.
		this.clearListeners();
		ColorChangeTouchListener listener = new ColorChangeTouchListener(this, clickListener,
				soundPath);
		this.addListener(listener);
	}

	public void setSizeXY(float sizeX, float sizeY) {
		// The stored size takes precedence in setTextureRegion, so later texture swaps keep this
		// size.
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.setSize(sizeX, sizeY);
		this.setOrigin(Align.center);
	};

	public void setTextureName(String path) {
		TextureRegion r = TextureMgr.getInstance().getTexture(path);
		this.setTextureRegion(r);
	}

	public void setTextureRegion(TextureRegion r) {
		this.region = r;
		// With no fixed size the button takes the region's pixel size, so a 120x60 region gives a
		// 120x60 button; the origin is recentred after every resize so scaling and rotation pivot
		// on the middle.
		if (sizeX == 0 || sizeY == 0) {
			this.setSize(r.getRegionWidth(), r.getRegionHeight());
		} else {
			this.setSize(sizeX, sizeY);
		}
		this.setOrigin(Align.center);
	};
}
