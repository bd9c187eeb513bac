/*
 * A ball set with initial value 25, with counts and weights from the level's lava settings.
 */
package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantR extends BallSet {
	
	@Override
	protected int getInitialValue() {
		return 25;
	}

	protected int[] getCounts(Level level) {
		return level.getLavaCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getLavaPRs();
	}



}
