/*
 * A reserved ball set whose counts and weights come from the level's cover settings. Collecting an
 * unblocked ball sets its cover value to 1.
 */
package app.tile;

import app.ball.RollBall;
import torravan.BallSet;
import game.level.Level;

public class TileVariantC extends BallSet {
	
	protected void onCollect(RollBall target) {
		target.setCover(1);
	}

	protected int[] getCounts(Level level) {
		return level.getCoverCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getCoverPRs();
	}

	@Override
	public boolean isReserved() {
		return true;
	}

	@Override
	protected boolean canCollect(RollBall target) {
		return !target.isBlocked();
	}

}
