/*
 * Paints a rolled ball by layering three textures, and serves as the base for the other ball
 * drawers. draw asks initSet whether to paint; only when it returns true does drawStepDefaultBall
 * hand ballBase, ballFace and ballMask to BallFace.drawBall. Subclasses either override initSet to
 * fill those three fields and return true, or override draw outright. The static helpers set
 * linear filtering or repeat wrapping on a texture, and draw a ball's shadow at a fixed offset.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallFace;
import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.IBallDrawer;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.LLU;

public class BallDrawer implements IBallDrawer {


	/**
	 * When false, drawStepRegion draws with rotation 0; the flag is also passed through to
	 * BallFace.drawBall.
	 */
	protected boolean isUseActorRotate = true;

	/**
	 * Pixel offset added to the ball position for its shadow; a ball at (100, 200) gets its shadow
	 * drawn at (90, 190).
	 */
	public static int shadowOffSetX = -10, shadowOffSetY = -10;

	public static void CheckSetTextureFilter(Texture t) {
		// Only the mag filter is checked, but both the min and mag filters are reset to Linear.
		if (t.getMagFilter() != Texture.TextureFilter.Linear)
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public static void CheckSetTextureWrap(Texture t) {
		// Only the U wrap is checked, but both the U and V wraps are set to Repeat.
		if (t.getUWrap() != Texture.TextureWrap.Repeat)
			t.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
	}

	public static void drawStepShadow(RollBall ball, Batch buf, float parentAlpha) {
		final Color c = ball.getColor();
		buf.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		final TextureRegion region = BallFace.getBallShadowPic();
		// The origin is the region's centre, so the ball's scale grows the shadow around its
		// middle; rotation is always 0.
		buf.draw(region, ball.getX() + shadowOffSetX, ball.getY() + shadowOffSetY, region.getRegionWidth() / 2
				, region.getRegionHeight() / 2, region.getRegionWidth(), region.getRegionHeight(), ball.getScaleX()
				, ball.getScaleY(), 0);
	}

	@Override
	public void act(RollBall ball, float delta) {
	}

	@Override
	public void draw(BallRollAnimation root, Batch buf, float parentAlpha) {
		if (initSet(root)) {
			drawStepDefaultBall(root, buf, parentAlpha);
		}
	}

	/**
	 * The default returns false, so this class paints nothing; overrides must set all three
	 * textures before returning true.
	 */
	protected boolean initSet(BallRollAnimation r) {
		return false;
	}

	/**
	 * Set by initSet or by a subclass constructor; if any is null, the draw steps log an error
	 * instead of drawing.
	 */
	protected Texture ballBase, ballFace, ballMask;

	protected void drawStepNoBaseBall(BallRollAnimation r, final Batch buf, float parentAlpha) {
		// Uses the same null guard as drawStepDefaultBall, but calls BallFace.drawBallNoBase,
		// which gets no baseP, appendP or rotate flag.
		if (ballBase == null || ballFace == null || ballMask == null) {
			LLU.e(this, "未初始化![", r.ballDrawer.getClass(), "](", r.rollBall.getBallType(), ") ballBase[",
					ballBase, "] ballFace[", ballFace, "] ballMask[", ballMask, "]");
		} else {
			BallFace.drawBallNoBase(buf, parentAlpha, ballBase, ballFace, ballMask, r.getOffPos(), r.getRotation(), r);
		}
	}

	/**
	 * Passed unchanged to BallFace.drawBall by drawStepDefaultBall.
	 */
	protected float baseP = 1, appendP = .5f;

	protected void drawStepRegion(TextureRegion FBase, BallRollAnimation r, final Batch buf, float parentAlpha) {
		Color c = r.rollBall.getColor();
		// Tint is the ball's colour with its alpha multiplied by parentAlpha; a ball alpha of 0.5
		// under parentAlpha 0.5 draws at 0.25.
		buf.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		float rot = r.getRotation();
		if (!isUseActorRotate)
			rot = 0;
		buf.draw(FBase, r.getX(), r.getY(), r.getOriginX(), r.getOriginY(), r.getWidth(), r.getHeight(), r.getScaleX(), r.getScaleY(), rot);
	}

	protected void drawStepTexture(Texture face, BallRollAnimation r, final Batch buf, float parentAlpha) {
		Color c = r.rollBall.getColor();
		buf.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// The source rectangle is sized from ballBase, not from face, so ballBase must be set
		// first; rotation here ignores isUseActorRotate.
		buf.draw(face, r.getX(), r.getY(), r.getOriginX(), r.getOriginY(), r.getWidth(), r.getHeight(), r.getScaleX(), r
				.getScaleY(), r.getRotation(), 0, 0, ballBase.getWidth(), ballBase.getHeight(), false, false);
	}

	protected void drawStepDefaultBall(BallRollAnimation r, Batch buf, float parentAlpha) {
		if (ballBase == null || ballFace == null || ballMask == null) {
			LLU.e(this, "未初始化![", r.ballDrawer.getClass(), "](", r.rollBall.getBallType(), ") ballBase[",
					ballBase, "] ballFace[", ballFace, "] ballMask[", ballMask, "]");
		} else {
			BallFace.drawBall(isUseActorRotate, baseP, appendP, buf, parentAlpha, ballBase, ballFace, ballMask, r.getOffPos(), r.getRotation(), r);
		}
	}
}
