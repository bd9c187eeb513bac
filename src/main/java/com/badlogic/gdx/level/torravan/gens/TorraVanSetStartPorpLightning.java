/*
 * Generation set for ball type ID 60 that ignores the level config. Its PR array defaults to {1}
 * and its count array to null; callers change them through the public fields.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetStartPorpLightning extends BallGenerateSet {
	
	public int[] genPRsSet = new int[]{1};
	public int[] genCountSet = null;
	@Override
	protected int getGenBallTypeID() {
		return 60;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return genCountSet;
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return genPRsSet;
	}
	
}
