/*
 * A ball set with initial value 41, with counts and weights from the level's ore settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantP extends BallSet {

	@Override
	protected int getInitialValue() {
		return 41;
	}

	protected int[] getCounts(Level level) {
		return level.getOreCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getOrePRs();
	}

}
