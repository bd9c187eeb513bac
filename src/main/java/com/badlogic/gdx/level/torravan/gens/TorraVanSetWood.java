/*
 * Generation set producing ball type ID 62, with counts and PR values taken from the config's wood
 * arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetWood extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 62;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getWoodCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getWoodPRs();
	}
	

}
