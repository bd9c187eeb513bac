/*
 * A reserved ball set whose counts and weights come from the level's cage settings. Only unblocked
 * balls can be collected, and collecting one sets its cage value to 1.
 */
package app.tile;

import app.ball.RollBall;
import torravan.BallSet;
import game.level.Level;

public class TileVariantA extends BallSet {
	
	protected void onCollect(RollBall target) {
		target.setCage(1);
	}

	protected int[] getCounts(Level level) {
		return level.getCageCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getCagePRs();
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
	
	


}
