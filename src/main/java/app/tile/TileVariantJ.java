/*
 * A ball set with initial value 64, with counts and weights from the level's chomper settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantJ extends BallSet {

	@Override
	protected int getInitialValue() {
		return 64;
	}

	protected int[] getCounts(Level level) {
		return level.getChomperCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getChomperPRs();
	}

}
