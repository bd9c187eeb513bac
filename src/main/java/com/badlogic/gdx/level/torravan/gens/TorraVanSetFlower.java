/*
 * Generation set whose ball type ID is picked anew on each request, from the level's ball colors
 * plus a fixed offset of 36. Its counts and PR values come from the config's flower arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameBallData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.util.RandomUtil;

public class TorraVanSetFlower extends BallGenerateSet {

	/**
	 * Kept so that each ID pick reads the in-game ball data held at that moment.
	 */
	GameData gameData;
	public TorraVanSetFlower(GameData gameData) {
		super();
		this.gameData = gameData;
	}
	
	private int getRandomFLowerId() {
		return getRandomFlowerId(gameData.ingameBallData);
	}

	/**
	 * Picks a random index into the level's ball colors and adds 36 to the color at that index.
	 * Example: a chosen color value of 2 gives ID 38. Being static, it can be called without a set
	 * instance.
	 */
	public static int getRandomFlowerId(InGameBallData ballData) {
		//能生成的颜色球种数(仅指关卡)
		int colorIndex = RandomUtil.randInt(ballData.getLevelBallColors().length);
		return ballData.getLevelBallColors()[colorIndex]+36;//基础颜色值到花id的偏移
	}

	@Override
	protected int getGenBallTypeID() {
		return getRandomFLowerId();
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getFlowerCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getFlowerPRs();
	}
	
	
}
