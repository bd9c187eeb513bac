/*
 * Generation set for ball type ID 31. Its counts and PR values come from the config's jelly
 * arrays, and its reset override only defers to the superclass.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetApplyShell extends BallGenerateSet {

	@Override
	protected int getGenBallTypeID() {
		return 31;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getJellyCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getJellyPRs();
	}

	
	@Override
	public void resetByLevelConfig(ConfigLevel config) {
		super.resetByLevelConfig(config);
	}
}
