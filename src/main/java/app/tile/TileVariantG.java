/*
 * A ball set with initial value 47, with counts and weights from the level's bird-egg settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantG extends BallSet {

	@Override
	protected int getInitialValue() {
		return 47;
	}

	protected int[] getCounts(Level level) {
		return level.getBirdEggCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getBirdEggPRs();
	}

}
