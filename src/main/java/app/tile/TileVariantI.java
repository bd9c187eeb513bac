/*
 * A ball set with initial value 35, with counts and weights from the level's bottle settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantI extends BallSet {

	@Override
	protected int getInitialValue() {
		return 35;
	}

	protected int[] getCounts(Level level) {
		return level.getBottleCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getBottlePRs();
	}

}
