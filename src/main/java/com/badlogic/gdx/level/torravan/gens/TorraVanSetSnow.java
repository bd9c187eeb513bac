/*
 * Generation set producing ball type ID 34, with counts and PR values taken from the config's snow
 * arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetSnow extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 34;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getSnowCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getSnowPRs();
	}
	
	
	
	
}
