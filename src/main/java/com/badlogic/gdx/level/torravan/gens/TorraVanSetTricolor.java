/*
 * Generation set producing ball type ID 63, with counts and PR values taken from the level
 * config's tricolor arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetTricolor extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 63;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getTriColorCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getTriColorPRs();
	}
	
}
