/*
 * Generation set whose ball type ID is a random level ball color plus 42, picked on each request.
 * Its counts and PR values come from the config's gem arrays.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameBallData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.util.RandomUtil;

public class TorraVanSetGem extends BallGenerateSet {

	GameData gameData;
	public TorraVanSetGem(GameData gameData) {
		super();
		this.gameData = gameData;
	}

	/**
	 * Example: with level colors {1, 4}, drawing index 1 gives 4+42=46. Being static, it can be
	 * used without a set instance.
	 */
	public static int getRandomId(InGameBallData ballData) {
		//能生成的颜色球种数(仅指关卡)
		int colorIndex = RandomUtil.randInt(ballData.getLevelBallColors().length);
		return ballData.getLevelBallColors()[colorIndex]+42;//基础颜色值到id的偏移
	}
	

	@Override
	protected int getGenBallTypeID() {
		return getRandomId(gameData.ingameBallData);
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel config){
		return config.getGemCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getGemPRs();
	}
	
	
}
