/*
 * Full-stage dimming actor that stretches a shared 2x2 white texture over the stage. The texture
 * is tinted by the actor's color, black at 0.75 alpha by default. The mask claims every hit so
 * touches can't pass through it.
 */
package com.badlogic.gdx.uibase;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LayerMask extends Actor {
	public static final float ALPHA = .75f;
	private boolean isOn = true;
	/**
	 * Shared by every mask; created on first use and handed to RM.cacheDisposAdd.
	 */
	private static Texture			_maskTex;
	
	private static final Color COLOR_TMP =new Color();
	public LayerMask() {
		this.setColor(0, 0, 0, ALPHA);
	}

	public static Texture getMaskTexture() {
		if (_maskTex == null) {
			Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
			pixmap.setColor(1, 1, 1, 1);
			pixmap.fill();
			_maskTex = new Texture(pixmap);
			pixmap.dispose();
			RM.cacheDisposAdd(_maskTex, _maskTex);
		}
		return _maskTex;
	}

	@Override
	public void draw(Batch batch, float parentalpha) {
		if (!isOn)
			return;
		Color c = batch.getColor();
		// The batch color is saved and restored so the tint doesn't carry into later draws; the
		// static temp avoids a new Color each frame.
		COLOR_TMP.set(c);
		batch.setColor(getColor());
		// Covers the stage size from the local origin, whatever size the actor itself has.
		batch.draw(getMaskTexture(), 0, 0, RBMainScreen.stage().getWidth(),
				RBMainScreen.stage().getHeight());
		batch.setColor(COLOR_TMP);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Returns itself for any point, so hits never fall through to what lies below.
		return this;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean newisOn) {

	}

}
