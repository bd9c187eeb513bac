/*
 * A reserved ball set whose counts and weights come from the level's glowworm settings. canCollect
 * accepts every ball, blocked or not, and collecting one sets it glowing.
 */
package app.tile;

import app.ball.RollBall;
import torravan.BallSet;
import game.level.Level;

public class TileVariantD extends BallSet {

	protected void onCollect(RollBall target) {
		target.setGlowing(true);
	}

	protected int[] getCounts(Level level) {
		return level.getGlowwormCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getGlowwormPRs();
	}

	@Override
	public boolean isReserved() {
		return true;
	}

	@Override
	protected boolean canCollect(RollBall target) {
		return true;
	}

	
}
