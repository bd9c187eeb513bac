/*
 * Ice-capable generation set producing ball type ID 30. Its counts, PR values and ice layer PR
 * values all come from the config's bird arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSetWithIce;

public class TorraVanSetBird extends BallGenerateSetWithIce {

	@Override
	protected int getGenBallTypeID() {
		return 30;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getBirdCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getBirdPrs();
	}
	

	@Override
	protected int[] getIceLayerPRs(ConfigLevel config) {
		return config.getBirdIceLayerPRs();
	}

	
	
}
