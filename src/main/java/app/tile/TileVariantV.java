/*
 * A ball set with initial value 62, with counts and weights from the level's wood settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantV extends BallSet {

	@Override
	protected int getInitialValue() {
		return 62;
	}

	protected int[] getCounts(Level level) {
		return level.getWoodCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getWoodPRs();
	}



}
