/*
 * Turns game-flow events into reporting and progress calls. Entering, leaving, losing, passing and
 * reviving go to helperUploader, a GameUploadHelper built over the same layer and data, and to
 * MainGame.instance. Passing a level also records progress through LevelM, but only for main
 * levels. Road-buff events are routed by RoadMoveType to handlers that are empty here, as are the
 * shoot, roll-in and net-log hooks.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.analyze.AnalyzeHelper;
import com.badlogic.gdx.data.StstLevelData;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.utils.LLU;

import java.util.HashMap;

/**
 * 游戏帮助类，记录游戏中执行的事件
 */
public class GameEventHelper extends BaseGameHelper {
	public final GameUploadHelper helperUploader;

	public GameEventHelper(LayerGame gamelayer, GameData gamedata) {
		super(gamelayer, gamedata);

		helperUploader = new GameUploadHelper(gamelayer, gamedata);
	}

	/**
	 * 进入游戏
	 */
	public void eventEnterGame() {
		helperUploader.uploadEnterGame();
	}

	public void eventGameLeave() {
		// Leaving uploads the same unfinished result as a loss, but does not call failLevel.
		helperUploader.uploadDataGameFinish(false);
	}

	public void eventGameLose() {
		ConfigLevel currLevel = gameData.levelConfig;

		// uploading failLevel
		MainGame.instance.failLevel(
				"level_1_" + currLevel.getUploadLevelID());

		helperUploader.uploadDataGameFinish(false);
	}

	public void eventGamePassed(ConfigLevel currLevel, boolean boosterNotUsed, int starCount) {

		// 更新关卡数据
		{
			String currLevelUpload = "level_1_"
					+ currLevel.getUploadLevelID();
			// uploading finishLevel
			MainGame.instance.finishLevel(currLevelUpload);

			{
				HashMap params = new HashMap<String, String>();
				params.put("level", currLevelUpload);

				params.put("star", "star" + starCount);

				MainGame.instance.onPassLevel("passLevels", params);
			}

			// 主线关卡才更新玩家关卡数据
			if (currLevel.isMainLevel()) {
				// Player level, pass, save and totals are updated in this order and only for main
				// levels; the finish and pass reports above are sent for every level.
				MainGame.instance.setPlayerLevel(currLevel.levelId);
				LevelM.passLevel(currLevel);

				LevelM.saveLevel(currLevel);

				LevelM.ststTotal();
			}
		}

		AnalyzeHelper.levelPassed(currLevel.levelId);

		helperUploader.uploadDataGameFinish(true);
	}

	public void eventGameRevive(int consumeType) {

		// 0 reports "prop" and 1 reports "ad", both with amount 0, while 2 is only logged. Values
		// above 50 report "coin" with the value itself as the amount, for example 100 gives
		// "coin", 100; 3 to 50 and negatives report nothing.
		if (consumeType == 0) {
			// uploading reviveGame
			helperUploader.uploadDataGameRevive("prop", 0);
		} else if (consumeType == 1) {
			// uploading Ad
			helperUploader.uploadDataGameRevive("ad", 0);
		} else if (consumeType == 2) {
			LLU.v(this, "测试复活不上报");
		}

		if (consumeType > 50) {
			helperUploader.uploadDataGameRevive("coin", consumeType);
		}
	}

	public void eventRoadStop() {

	}

	public void eventRoadBuff(RoadMoveType type) {
		switch (type) {
			case StopPush :
				this.eventRoadStop();
				break;
			case BackPush :
				this.eventRoadBack();
				break;

			case SlowPush :
				this.eventRoadSlow();
				break;
			default :
				break;
		}
	}

	public void eventRoadSlow() {

	}

	public void eventRoadBack() {

	}

	public void eventRollInMore() {
	}

	public void eventShootBall(BaseBall ball) {
	}

	public void netLog(String log) {

	}

	public void netLogPassLevel(ConfigLevel currLevel, StstLevelData levelData) {

	}
}
