/*
 * Apply-type generation set that marks each chosen ball as a glowworm ball. Its counts and PR
 * values come from the config's glowworm arrays. Unlike the cage, cover and closed sets, it does
 * not turn away chain balls.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetApplyGlowworm extends BallGenerateSet {

	@Override
	public boolean isApplyType() {
		return true;
	}

	protected int[] getGenCountSet(ConfigLevel config){
		return config.getGlowwormCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getGlowwormPRs();
	}

	
	@Override
	protected void childApply(RollBall child) {
		child.setGlowwormBall(true);
	}
	
	@Override
	protected boolean isCouldApplyToBall(RollBall child) {
		return true;  //可以为链球
	}

}
