/*
 * Holds the state of one level session. The constructor works out the three star score thresholds
 * from the level config, and the class owns the record counters, the start-prop lists and a
 * class-keyed map of active data. It then builds InGameData and InGameBallData, which both read
 * the config back through this object. The game layer starts null, so setLayerGame must run before
 * hintUseItemPower or any helper that calls layerGame().
 */
package com.badlogic.gdx.game.core.data;

import com.badlogic.gdx.data.StstLevelData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StarUtil;

import java.util.HashMap;
import java.util.Map;

public class GameData {
	/**
	 * Distance threshold for hintUseItemPower; at this distance or beyond, the power is zero.
	 */
	public static final float HINT_LEN = 300f;

	public final GameRecordData recordData = new GameRecordData();
	public final StstLevelData ststLevelData = new StstLevelData();

	public final int star1Score;
	public final int star2Score;
	public final int star3Score;
	public final int maxStarScore;

	//三颗星得分倍率
	private float star1Ratio = .3f, star2Ratio = .6f, star3Ratio = .95f;

	public final Array<TypeItem> useStartProps = new Array<TypeItem>(3);
	public final Array<TypeItem> freeStartProps = new Array<TypeItem>(3);

	/**
	 * Keyed by class so that getActiveData can cast by key; a value stored under a class other
	 * than its own would fail at the caller's cast.
	 */
	public final Map<Class<?>, Object> activeDatas = new HashMap();

	private int fireCoinGetMult = 1;

	private LayerGame gameLayer;

	public final ConfigLevel levelConfig;

	public final boolean isTreasureBoxFunctionOpend;

	public final InGameData ingameData;
	public final InGameBallData ingameBallData;

	public GameData(ConfigLevel levelConfig) {
		this.levelConfig = levelConfig;

		// Zeroes the stored star and score before the thresholds are read, when the config asks
		// for a one-time reset.
		if (levelConfig.isTempOnceLevelResetStarScore()) {
			levelConfig.setStar(0);
			levelConfig.setScore(0);
		}

		// A nonzero configured first-star score means all thresholds come from the config, and the
		// ratios are recomputed from them. Otherwise the max is ball count times the per-ball
		// target score, and each threshold is truncated from a fixed ratio: 100 balls at 10 gives
		// 1000, then 300, 600 and 950.
		if (levelConfig.getStar1Score() != 0) {
			star1Score = levelConfig.getStar1Score();
			star2Score = levelConfig.getStar2Score();
			star3Score = levelConfig.getStar3Score();
			maxStarScore = levelConfig.getMaxStarScore();

			star1Ratio = star1Score / (float) maxStarScore;
			star2Ratio = star2Score / (float) maxStarScore;
			star3Ratio = star3Score / (float) maxStarScore;
		} else {
			maxStarScore = levelConfig.getNum()
					* StarUtil.getBallTargetScore(levelConfig);
			star1Score = (int) (maxStarScore * star1Ratio);
			star2Score = (int) (maxStarScore * star2Ratio);
			star3Score = (int) (maxStarScore * star3Ratio);
		}

		isTreasureBoxFunctionOpend = false;

		// The helpers are built last because they read levelConfig through this object.
		ingameData = new InGameData(this);
		ingameBallData = new InGameBallData(this);
	}

	/**
	 * Unchecked cast; returns null when nothing is stored under the class.
	 */
	public <T> T getActiveData(Class<T> clazz) {
		return (T) activeDatas.get(clazz);
	}

	public int getFireCoinGetMult() {
		return fireCoinGetMult;
	}

	public float hintUseItemPower() {
		/** 计算道具使用力量 */
		float minLenOfEnd = gameLayer.helperElement().getMinLenOfEnd();
		if (minLenOfEnd >= HINT_LEN) {
			return 0;
		}
		// The power rises linearly from 1 toward 11 as the distance shrinks: a distance of 150
		// gives 1 + 0.5 * 10 = 6.
		return 1 + (1f - minLenOfEnd / HINT_LEN) * 10;
	}

	public boolean isTimeLevel() {
		return ConfigLevel.LevelTargetTypeEnum.isTimeTypeLevel(levelConfig);
	}

	public LayerGame layerGame() {
		return gameLayer;
	}

	public void setLayerGame(LayerGame gameLayer) {
		this.gameLayer = gameLayer;
	}

}
