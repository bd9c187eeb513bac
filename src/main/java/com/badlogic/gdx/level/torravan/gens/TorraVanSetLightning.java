/*
 * Generation set producing ball type ID 60, with counts and PR values taken from the level
 * config's lightning arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetLightning extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 60;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getLightningCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getLightningPRs();
	}
	
}
