/*
 * Apply-type generation set that calls addClosedAttach on each chosen non-chain ball. Its counts
 * and PR values come from the config's thorn arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetClosed extends BallGenerateSet {

	@Override
	public boolean isApplyType() {
		return true;
	}

	protected int[] getGenCountSet(ConfigLevel config){
		return config.getThornCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getThornPRs();
	}

	
	@Override
	protected void childApply(RollBall child) {
		child.addClosedAttach();
	}
	
	@Override
	protected boolean isCouldApplyToBall(RollBall child) {
		return !child.isChain();
	}

}
