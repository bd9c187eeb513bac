/*
 * Chooses one of five texture triples by ball colour. The constructor loads every triple, with
 * files numbered 1 to 5 going into indices 0 to 4. initSet then copies the chosen triple into the
 * inherited fields for the base draw step.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.util.StringUtil;

public class BallDrawerBaseColor extends BallDrawer {

	public static final int COLOR_COUNT = 5;
	final Texture[] bases = new Texture[COLOR_COUNT];
	final Texture[] faces = new Texture[COLOR_COUNT];
	final Texture[] masks = new Texture[COLOR_COUNT];

	public BallDrawerBaseColor() {
		// Starts at 1 because the image files are numbered from 1; colour 0 uses the files
		// numbered 1.
		for (int i = 1; i <= COLOR_COUNT; i++) {
			bases[i - 1] = RM.region(StringUtil.format("images/balls/nei-qiu%d-di.png", i))
					.getTexture();
			faces[i - 1] = RM.region(StringUtil.format("images/balls/nei-qiu%d-huawen.png", i))
					.getTexture();
			masks[i - 1] = RM.region(StringUtil.format("images/balls/nei-qiu%d-guangdian.png", i))
					.getTexture();
			CheckSetTextureWrap(faces[i - 1]);
			CheckSetTextureFilter(faces[i - 1]);
			CheckSetTextureFilter(bases[i - 1]);
		}
	}

	@Override
	protected boolean initSet(BallRollAnimation r) {
		int color = r.getBallColor();
		// An out-of-range colour returns false, so draw skips the ball and leaves the previously
		// chosen textures in place.
		if (color < 0 || color >= bases.length)
			return false;
		ballBase = bases[color];
		ballFace = faces[color];
		ballMask = masks[color];
		return true;
	}
}
