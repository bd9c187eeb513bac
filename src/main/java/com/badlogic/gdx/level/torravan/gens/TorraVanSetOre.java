/*
 * Generation set producing ball type ID 41, with counts and PR values taken from the config's ore
 * arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetOre extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 41;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getOreCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getOrePRs();
	}
	

}
