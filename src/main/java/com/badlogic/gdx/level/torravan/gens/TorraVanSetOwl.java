/*
 * Ice-capable generation set producing ball type ID 20. Its counts, PR values and ice layer PR
 * values come from the config's stone arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSetWithIce;

public class TorraVanSetOwl extends BallGenerateSetWithIce {

	@Override
	protected int getGenBallTypeID() {
		return 20;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getStoneCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getStonePrs();
	}
	
	@Override
	protected int[] getIceLayerPRs(ConfigLevel config) {
		return config.getStoneIceLayerPRs();
	}
	
	/**插入位置小于2时向后移2位*/
	@Override
	protected void prInsertTo(int i, int c) {
		// Example: positions 0 and 1 become 2 and 3, while 2 and up pass through unchanged. So
		// positions 2 and 3 can each be reached from two inputs.
		super.prInsertTo(i<2?i+2:i, c);
	}
}
