/*
 * Draws the start image at up to two points, each pushed 30 units back against its given direction
 * and rotated to match. The actor fades in over 0.2 s on creation.
 */
package com.badlogic.gdx.game.ui.road;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class StImgActor extends Actor {

	TextureRegion stRegion;
	/**
	 * -1 marks an unset slot; draw skips a slot only when both its x and y are -1.
	 */
	float x1 = -1;
	float y1 = -1;
	float r1 = 0;
	float x2 = -1;
	float y2 = -1;
	float r2 = 0;
	
	public StImgActor() {
		stRegion = RM.region("images/game/ingame/nei-chukou.png");
		setSize(stRegion.getRegionWidth(), stRegion.getRegionHeight());
		setOrigin(Align.center);
		
		getColor().a = 0;
		addAction(Actions.fadeIn(0.2f));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
		if (x1 != -1 || y1 != -1) {
			// The image is centred on the stored point and rotated about the actor's origin by the
			// stored angle.
			batch.draw(stRegion, x1-getWidth()/2, y1-getHeight()/2,
					getOriginX(), getOriginY(), getWidth(), getHeight(), 1f, 1f, r1);
		}
		if (x2 != -1 || y2 != -1) {
			batch.draw(stRegion, x2-getWidth()/2, y2-getHeight()/2,
					getOriginX(), getOriginY(), getWidth(), getHeight(), 1f, 1f, r2);
		}
	}
	
	public void setSt1(float x, float y , float r) {
		x1 = x;
		y1 = y;
		r1 = r;
		// The angle is reversed, then the point moves 30 units that way. For r = 0: r1 = 180, x1 =
		// x - 30 and y1 = y.
		r1 += 180;
		x1 += MathUtils.cosDeg(r1) * 30f;
		y1 += MathUtils.sinDeg(r1) * 30f;
	}
	
	public void setSt2(float x, float y , float r) {
		x2 = x;
		y2 = y;
		r2 = r;
		r2 += 180;
		x2 += MathUtils.cosDeg(r2) * 30f;
		y2 += MathUtils.sinDeg(r2) * 30f;
	}
}
