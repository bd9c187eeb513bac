/*
 * A ball set with initial value 63, with counts and weights from the level's tri-color settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantU extends BallSet {

	@Override
	protected int getInitialValue() {
		return 63;
	}

	protected int[] getCounts(Level level) {
		return level.getTriColorCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getTriColorPRs();
	}


}
