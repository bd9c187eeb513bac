/*
 * Generation set producing ball type ID 35, with counts and PR values taken from the config's
 * bubble arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetBubble extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 35;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getBubbleCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getBubblePRs();
	}
	
	
}
