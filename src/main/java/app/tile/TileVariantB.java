/*
 * A weighted, reserved ball set driven by the level's color-change counts, weights and ice-layer
 * ratios. Collecting an unblocked ball gives it the current color-change time and then passes it
 * to setMinValue.
 */
package app.tile;

import app.ball.RollBall;
import torravan.WeightedBallSet;
import game.level.Level;

public class TileVariantB extends WeightedBallSet {

	/**
	 * Defaults to 4 until prepare replaces it with the level's discolor time.
	 */
	float colorChangeTime = 4f;
	
	protected void onCollect(RollBall target) {
		target.setColorChangeTime(colorChangeTime);
		setMinValue(target);
	}

	protected int[] getCounts(Level level) {
		return level.getColorChangeCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getColorChangePRs();
	}

	@Override
	public boolean isReserved() {
		return true;
	}

	@Override
	protected boolean canCollect(RollBall target) {
		return !target.isBlocked();
	}

	@Override
	public boolean tryCollect(int slotAt,RollBall ballSample) {
		return super.tryCollect(slotAt,ballSample);
	}

	@Override
	public void prepare(Level level) {
		super.prepare(level);
		this.colorChangeTime = level.getDiscolorTime();
	}

	@Override
	protected int[] getRatios(Level level) {
		return level.getColorChangeIceLayerPRs();
	}
	
	

}
