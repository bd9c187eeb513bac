/*
 * Generation set producing ball type ID 47, with counts and PR values taken from the config's bird
 * egg arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetBIrdEgg extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 47;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getBirdEggCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getBirdEggPRs();
	}
}
