/*
 * Generation set producing ball type ID 25, with counts and PR values taken from the level
 * config's lava arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetSkeleton extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 25;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getLavaCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getLavaPRs();
	}
	
	
	
}
