/*
 * A ball set with initial value 31, with counts and weights from the level's jelly settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantF extends BallSet {

	@Override
	protected int getInitialValue() {
		return 31;
	}

	protected int[] getCounts(Level level) {
		return level.getJellyCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getJellyPRs();
	}

	@Override
	public void prepare(Level level) {
		super.prepare(level);
	}
}
