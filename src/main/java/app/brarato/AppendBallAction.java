/*
 * BallSet that collects non-blocked balls, applies a power derived from its BallEffect through
 * RoseRankPanel.buildIcon to each ball's attachments, and pauses the ball. getCounts supplies
 * ballIndex as its only entry and getWeights is empty.
 */
package app.brarato;

import app.ball.RollBall;
import torravan.BallSet;
import game.ballpush.BallEffect;
import game.level.Level;
import rose.activity.RoseRankPanel;

/**
 * 给小圆球效果
 */
public class AppendBallAction extends BallSet {
	final int ballIndex;
	BallEffect effect;

	public AppendBallAction(int idx, BallEffect effect) {
		this.ballIndex = idx;
		this.effect = effect;

	}

	@Override
	public boolean isReserved() {
		return true;
	}

	@Override
	protected boolean canCollect(RollBall ball) {
		return !ball.isBlocked();
	}

	@Override
	protected void onCollect(RollBall ball) {
		int power = RoseRankPanel.buildIcon(effect);
		ball.attachments.applyPower(power);
		ball.setPaused(true);
	}

	@Override
	protected int[] getCounts(Level level) {
		return new int[] { ballIndex };
	}

	@Override
	protected int[] getWeights(Level level) {
		return new int[0];
	}
}
