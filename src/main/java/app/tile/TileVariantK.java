/*
 * A reserved ball set whose counts and weights come from the level's thorn settings. Collecting an
 * unblocked ball shows it as a closed ball.
 */
package app.tile;

import app.ball.RollBall;
import torravan.BallSet;
import game.level.Level;

public class TileVariantK extends BallSet {

	protected void onCollect(RollBall target) {
		target.showClosedBall();
	}

	protected int[] getCounts(Level level) {
		return level.getThornCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getThornPRs();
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
