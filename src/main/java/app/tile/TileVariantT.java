package app.tile;

import torravan.BallSet;
import game.level.Level;

public class TileVariantT extends BallSet {
	/**
	 * customValues stays null unless a caller sets it. Weights default to a single 1.
	 */
	public int[] values = new int[]{1};
	public int[] customValues = null;
	@Override
	protected int getInitialValue() {
		return 60;
	}

	// counts and weights come from the public fields, not from the level
	protected int[] getCounts(Level level) {
		return customValues;
	}

	protected int[] getWeights(Level level) {
		return values;
	}
	
	
	

	

}
