/*
 * Apply-type generation set that calls setCover(1) on each chosen ball and turns away chain balls.
 * Its counts and PR values come from the level config's cover arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetApplyCover extends BallGenerateSet {

	@Override
	public boolean isApplyType() {
		return true;
	}

	protected int[] getGenCountSet(ConfigLevel config){
		return config.getCoverCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getCoverPRs();
	}

	
	@Override
	protected void childApply(RollBall child) {
		child.setCover(1);
	}
	
	@Override
	protected boolean isCouldApplyToBall(RollBall child) {
		return !child.isChain();
	}

}
