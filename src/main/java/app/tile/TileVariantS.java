/*
 * A ball set with initial value 34, with counts and weights from the level's snow settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantS extends BallSet {
	
	@Override
	protected int getInitialValue() {
		return 34;
	}

	protected int[] getCounts(Level level) {
		return level.getSnowCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getSnowPRs();
	}

	

}
