/*
 * Generation set producing ball type ID 64, with counts and PR values taken from the level
 * config's chomper arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetChomper extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 64;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getChomperCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getChomperPRs();
	}
	
}
