/*
 * Actor that draws one texture region at its own size and can overlay a second, blended copy of
 * it.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.DU;

public class BlendPic extends Actor {
	boolean isBlending;
	TextureRegion trNormal;

	public BlendPic(String filePath) {
		this.trNormal = TextureMgr.getInstance().getTexture(filePath);
		setSize(trNormal.getRegionWidth(), trNormal.getRegionHeight());
	}

	public BlendPic(TextureRegion trNormal) {
		this.trNormal = trNormal;
		setSize(trNormal.getRegionWidth(), this.trNormal.getRegionHeight());
	}

	/**
	 * The region is always drawn once normally; when blending is on it is drawn again between
	 * DU.drawBlendOn and drawBlendOff, so the blend mode applies only to the copy.
	 */
	@Override
	public void draw(Batch batch, float alpha) {
		DU.drawTextureByActor(batch, alpha, trNormal, this);
		if (isBlending) {
			DU.drawBlendOn(batch);
			DU.drawTextureByActor(batch, alpha, trNormal, this);
			DU.drawBlendOff(batch);
		}
	}

	public boolean isBlending() {
		return isBlending;
	}

	public void setBlending(boolean isBlending) {
		this.isBlending = isBlending;
	}

	/**
	 * Resizes the actor to the new region's pixel size.
	 */
	public void setRegion(TextureRegion textureRegion) {
		this.trNormal = textureRegion;
		setSize(trNormal.getRegionWidth(), trNormal.getRegionHeight());
	}

}
