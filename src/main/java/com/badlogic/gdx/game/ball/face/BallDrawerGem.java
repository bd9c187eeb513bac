/*
 * Draws gem balls with one image per ball type, loaded into a static map by the first instance;
 * getParticlePath gives the particle path that matches a gem type.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.StringUtil;

import java.util.HashMap;

public class BallDrawerGem extends BallDrawer {

	/**
	 * Keys run from 42 to 46; ball types outside that range have no image.
	 */
	private static HashMap<Integer, Image> imageHashMap;//ballType->image

	public BallDrawerGem() {
		if (imageHashMap == null) {
			initImages();
		}
	}

	public static String getParticlePath(int type) {
		// Types 43 to 46 have their own paths; 42 and any other type fall to the red path.
		switch (type) {
			case 43:
				return "images/game/balleffect/ball_gem/particle/baoshi_ball_blue";
			case 44:
				return "images/game/balleffect/ball_gem/particle/baoshi_ball_green";
			case 45:
				return "images/game/balleffect/ball_gem/particle/baoshi_ball_yellow";
			case 46:
				return "images/game/balleffect/ball_gem/particle/baoshi_ball_violet";
			default:
				return "images/game/balleffect/ball_gem/particle/baoshi_ball_red";
		}
	}

	private void initImages() {
		imageHashMap = new HashMap<>();
		// Key 42+i gets file i+1, so type 44 maps to nei-zhuanshi3.png.
		for (int i = 0; i < 5; i++) {
			imageHashMap.put(42 + i, RM.image(StringUtil.format("images/game/balleffect/ball_gem/nei-zhuanshi%d.png", i + 1)));
		}
	}

	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		// The image is shared by all balls of the same type and is repositioned right before each
		// draw.
		Image image = imageHashMap.get(r.rollBall.getBallType());
		r.centerActorToBall(image);
		image.draw(buf, parentAlpha);
	}

}
