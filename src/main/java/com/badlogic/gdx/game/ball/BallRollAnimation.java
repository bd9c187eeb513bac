/*
 * A 60 by 60 group, centred on its origin, that hands act and draw to an IBallDrawer looked up by
 * ball color. A cover count above zero swaps in the shared cover drawer until it drops back to
 * zero. A random phase set per ball and the RollBall's path position together give the rolling
 * offset.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Align;

/**
 * 滚动球的显示对象, 由 IBallDrawer 绘制
 */
public class BallRollAnimation extends Group {

	//////////////////////////////// base //////////////////////////////

	public final RollBall rollBall;
	
	private int ballColor;
	private float posOff;

	/** 累计的 act 时间 */
	private float actDelay;

	//////////////////////////////// contruct ///////////////////////////////

	public BallRollAnimation(RollBall rollBall, int ballColor) {
		this.rollBall = rollBall;
		this.ballColor = ballColor;
		setBallColor(ballColor);
		setSize(60, 60);
		setOrigin(Align.center);
		
		// A random phase between 0 and 1 keeps neighbouring balls from rolling in step.
		this.posOff = RandomUtil.rand(0,1f);
	}

	//////////////////////////////// API ///////////////////////////////

	@Override
	public void act(float dt) {
		super.act(dt);

		actDelay += dt;

		if(ballDrawer != null)
			ballDrawer.act(rollBall, dt);
	}

	public void centerActorToBall(Actor face) {
		face.setPosition(getX(Align.center), getY(Align.center), Align.center);
	}

	public IBallDrawer ballDrawer;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// super.draw is not called, so any child actors are not drawn here. The drawer alone
		// renders the ball.
		if(ballDrawer != null)
			ballDrawer.draw(this, batch, parentAlpha);
	}

	//////////////////////////// base get ////////////////////////////////

	public float getActDelay() {
		return actDelay;
	}

	public int getBallColor() {
		return ballColor;
	}
	
	public float getOffPos() {
		// Position divided by 30 plus the phase, wrapped by %. For example, pos 45 with phase 0.2
		// gives 1.7, which becomes 0.7. A negative sum stays negative, because Java's % keeps the
		// sign.
		return (rollBall.getPos() * 0.033333335f + posOff) % 1f;
	}

	//////////////////////////// base set ////////////////////////////////

	public void setBallColor(int ballColor) {
		this.ballColor = ballColor;

		ballDrawer = BallFace.getBallDrawer(ballColor);
	}

	/**
	 * Restoring through setBallColor looks the drawer up again from the stored color.
	 */
	public void setCover(int coverPlayCount) {
		if (coverPlayCount > 0)
			ballDrawer = BallFace.getBallDrawerCover();
		else
			setBallColor(ballColor);
	}

}
