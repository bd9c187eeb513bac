/*
 * Apply-type generation set built on the ice-capable base. Each chosen non-chain ball gets the
 * level's discolor time and then the base's ice handling. Counts, PR values and ice layer PR
 * values all come from the config's color-change arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSetWithIce;

public class TorraVanSetApplyColorChange extends BallGenerateSetWithIce {
	
	/**
	 * Handed to each ball through setDiscolorTime. It stays 4 until resetByLevelConfig copies the
	 * level's discolor time over it.
	 */
	float discolorTime = 4;
	
	@Override
	public void resetByLevelConfig(ConfigLevel config) {
		super.resetByLevelConfig(config);
		discolorTime = config.getDiscolorTime();
	}

	@Override
	public boolean isApplyType() {
		return true;
	}

	protected int[] getGenCountSet(ConfigLevel config){
		return config.getColorChangeCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getColorChangePRs();
	}

	@Override
	protected int[] getIceLayerPRs(ConfigLevel config) {
		return config.getColorChangeIceLayerPRs();
	}
	
	@Override
	protected void childApply(RollBall child) {
		// The discolor time is set first, then iceApply from the ice-capable base runs on the same
		// ball.
		child.setDiscolorTime(discolorTime);
		iceApply(child);
	}
	
	public boolean isRPBalls(int age,RollBall child){
		return super.isRPBalls(age, child);
	}
	
	@Override
	protected boolean isCouldApplyToBall(RollBall child) {
		return !child.isChain();
	}

	
}
