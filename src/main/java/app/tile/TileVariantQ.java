/*
 * A weighted ball set with initial value 20, whose counts, weights and ice-layer ratios come from
 * the level's stone settings.
 */
package app.tile;

import torravan.WeightedBallSet;
import game.level.Level;

public class TileVariantQ extends WeightedBallSet {

	@Override
	protected int getInitialValue() {
		return 20;
	}

	@Override
	protected int[] getCounts(Level level) {
		return level.getStoneCounts();
	}

	@Override
	protected int[] getWeights(Level level) {
		return level.getStonePRs();
	}
	
	// values below 2 are raised by 2
	@Override
	protected void addPositions(int initialValue,int slotAt){
		
		// For example, 0 becomes 2 and 1 becomes 3, while 2 and above pass through unchanged.
		super.addPositions(initialValue<2?initialValue+2:initialValue,slotAt);
	}

	@Override
	protected int[] getRatios(Level level) {
		return level.getStoneIceLayerPRs();
	}
	
}
