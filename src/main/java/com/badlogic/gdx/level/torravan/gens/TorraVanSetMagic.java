/*
 * Generation set producing ball type ID 92, with counts and PR values taken from the config's
 * magic arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetMagic extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 92;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getMagicCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getMagicPRs();
	}
	
}
