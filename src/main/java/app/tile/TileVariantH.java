/*
 * A weighted ball set with initial value 30, whose counts, weights and ice-layer ratios come from
 * the level's bird settings.
 */
package app.tile;

import torravan.WeightedBallSet;
import game.level.Level;

public class TileVariantH extends WeightedBallSet {

	@Override
	protected int getInitialValue() {
		return 30;
	}

	@Override
	protected int[] getCounts(Level level) {
		return level.getBirdCounts();
	}

	@Override
	protected int[] getWeights(Level level) {
		return level.getBirdPRs();
	}

	@Override
	protected int[] getRatios(Level level) {
		return level.getBirdIceLayerPRs();
	}

}
