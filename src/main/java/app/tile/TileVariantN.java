/*
 * A ball set with initial value 60, with counts and weights from the level's lightning settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantN extends BallSet {

	@Override
	protected int getInitialValue() {
		return 60;
	}

	protected int[] getCounts(Level level) {
		return level.getLightningCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getLightningPRs();
	}

}
