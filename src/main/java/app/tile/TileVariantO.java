/*
 * A ball set with initial value 92, with counts and weights from the level's magic settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantO extends BallSet {

	@Override
	protected int getInitialValue() {
		return 92;
	}

	protected int[] getCounts(Level level) {
		return level.getMagicCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getMagicPRs();
	}

}
