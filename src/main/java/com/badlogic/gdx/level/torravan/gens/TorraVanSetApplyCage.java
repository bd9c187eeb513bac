/*
 * Apply-type generation set: childApply puts cage level 1 on a ball, and isCouldApplyToBall turns
 * away chain balls. Its counts and PR values come from the level config's cage arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class TorraVanSetApplyCage extends BallGenerateSet {

	@Override
	public boolean isApplyType() {
		return true;
	}

	protected int[] getGenCountSet(ConfigLevel config){
		return config.getCageCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getCagePRs();
	}

	
	@Override
	protected void childApply(RollBall child) {
		child.setCage(1);
	}
	
	public boolean isRPBalls(int age,RollBall child){
		return super.isRPBalls(age, child);
	}
	
	@Override
	protected boolean isCouldApplyToBall(RollBall child) {
		return !child.isChain();
	}

}
