/*
 * Tracks the flow and scoring of one session. It holds the current GameFlowStep, the pause and
 * prop-wait flags (which also pause or resume the layer's game-play timer actor), the road move
 * mode and its buff countdown, the remaining time on timed levels, the revive count, per-target
 * elimination counts and pending score. Callers build up tmpScore and tmpScorePoses, then
 * updateTmpScore flushes them into score and shows a popup. The setters that touch the timer actor
 * need the layer set on GameData.
 */
package com.badlogic.gdx.game.core.data;

import com.badlogic.gdx.data.TargetType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class InGameData {

	/** 游戏流程控制 */
	private GameFlowStep gameStep = GameFlowStep.LayerGameInit;

	private RoadMoveType roadMoveType = RoadMoveType.NormalPush;
	/**
	 * Set from the move type's buff time and counted down by callers; nothing here resets the move
	 * type when it expires.
	 */
	float roadBuffRemainTime;

	boolean canShoot = false;

	/** 等待道具发射中 */
	boolean waitProp = false;

	public float score = 0;
	public int tmpScore = 0;
	public final Array<Vector2> tmpScorePoses = new Array();

	final GameData gameData;
	/** 限时关卡剩余时间 */
	float remainTime;

	protected boolean pause = false;

	private int reviveTime = 0;

	/**
	 * Any object in this list stops ball pushing until the caller removes it again.
	 */
	public final Array<Object> pauseSignal = new Array();

	public InGameData(GameData gameData_) {
		gameData = gameData_;
		// Read once from the config at construction, then lowered by remainTimeSub and raised by
		// tryRemainTimeRevive.
		remainTime = gameData.levelConfig.getTime();
	}

	private final Map<TargetType, Integer> ballEliminateds = new HashMap<TargetType, Integer>();

	/**
	 * The first elimination of a type stores 1, and each later one adds one.
	 */
	public void ballEliminated(TargetType type) {
		Integer count = ballEliminateds.get(type);
		if (count == null) {
			ballEliminateds.put(type, 1);
		} else {
			ballEliminateds.put(type, count + 1);
		}
	}

	public GameFlowStep gameStep() {
		return gameStep;
	}

	public float getRemainTime() {
		return remainTime;
	}

	public int getReviveTime() {
		return reviveTime;
	}

	public float getRoadBuffRemainTime() {
		return roadBuffRemainTime;
	}

	public boolean isCanShoot() {
		return canShoot;
	}

	public boolean isGameOver() {
		// Both the final and the waiting-for-revive states count as over.
		return gameStep == GameFlowStep.GameOver || gameStep == GameFlowStep.GameOverWaitRevive;
	}

	public boolean isGuide() {
		return gameStep == GameFlowStep.GuideStep;
	}

	public boolean isPause() {
		return pause;
	}

	public boolean isPausePushBallMove() {
		// Pushing runs only in GamePlay with no pause, no prop wait and no pause signals.
		return pause || waitProp || !pauseSignal.isEmpty() || gameStep != GameFlowStep.GamePlay;
	}

	public boolean isReviving() {
		return gameStep == GameFlowStep.GameRevive;
	}

	public boolean isRevivingOrGameOver() {
		return isReviving() || isGameOver();
	}

	public boolean isWaitProp() {
		return waitProp;
	}

	public void remainTimeSub(float offSet) {
		this.remainTime -= offSet;
	}

	public void reviveCountAdd() {
		this.reviveTime++;
	}

	public void roadBuffRemainTimeSub(float offSet) {
		this.roadBuffRemainTime -= offSet;
	}

	public RoadMoveType roadMoveType() {
		return roadMoveType;
	}

	public void roadMoveTypeChangeTo(RoadMoveType move) {
		this.roadMoveType = move;
		// Every change restarts the buff countdown at the new mode's buffAppendTime.
		this.roadBuffRemainTime = this.roadMoveType.buffAppendTime;
	}

	public void setCanShoot(boolean canShoot) {
		this.canShoot = canShoot;
	}

	public void setPause(boolean pause) {
		if (pause) {
			gameData.layerGame().helperTimer().gamePlayActor.pause();
		} else {
			gameData.layerGame().helperTimer().gamePlayActor.resume();
		}
		this.pause = pause;
	}

	/**
	 * Unlike waitPropSet, this leaves canShoot unchanged.
	 */
	public void setWaitProp(boolean waitProp) {
		if (waitProp) {
			gameData.layerGame().helperTimer().gamePlayActor.pause();
		} else {
			gameData.layerGame().helperTimer().gamePlayActor.resume();
		}
		this.waitProp = waitProp;
	}

	public void stepToDefaultBallsRollIn() {
		gameStep = GameFlowStep.DefaultBallsRollIn;
	}

	public void stepToElementsShowUp() {
		gameStep = GameFlowStep.ElementsShowUp;
	}

	public void stepToGameOver() {
		gameStep = GameFlowStep.GameOver;
	}

	public void stepToGameOverWaitRevive() {
		gameStep = GameFlowStep.GameOverWaitRevive;
	}

	public void stepToGamePause() {
		gameStep = GameFlowStep.GamePaused;
	}

	public void stepToGamePlay() {
		gameStep = GameFlowStep.GamePlay;
	}

	public void stepToGuideStep() {
		gameStep = GameFlowStep.GuideStep;
	}

	public void stepToReviveGame() {
		gameStep = GameFlowStep.GameRevive;
	}

	public void stepToShowGiftDialog() {
		gameStep = GameFlowStep.ShowGiftDialog;
	}

	public void tryRemainTimeRevive() {
		if (gameData.isTimeLevel()) {
			// Adds 10 only on time levels; on other levels remainTime is left as it is.
			remainTime = remainTime + 10;
		}
	}

	/**
	 * Needs at least one recorded position whenever tmpScore is positive, since get(0) is read.
	 * The popup position is the first point plus the mean offset of all points: (0,0) and (4,2)
	 * give a weight of 0.5 and a result of (2,1).
	 */
	public void updateTmpScore() {

		if (tmpScore > 0) {
			int addScore = tmpScore;
			tmpScore = 0;
			score += addScore;

			float weight = 1f / (tmpScorePoses.size);
			Vector2 first = tmpScorePoses.get(0);
			Vector2 average = new Vector2(first);
			for (int i = 0; i < tmpScorePoses.size; i++) {
				Vector2 point = tmpScorePoses.get(i);
				average.add((point.x - first.x) * weight, (point.y - first.y) * weight);
			}
			tmpScorePoses.clear();
			gameData.layerGame().helperUI().showAddScore(average.x, average.y, addScore);
		}
	}

	public void waitPropSet(boolean wait) {
		if (wait) {
			gameData.layerGame().helperTimer().gamePlayActor.pause();
		} else {
			gameData.layerGame().helperTimer().gamePlayActor.resume();
		}

		// Shooting is disabled for exactly as long as the prop wait lasts.
		canShoot = !wait;

		this.waitProp = wait;
	}

	public enum GameFlowStep {
		LayerGameInit,
		ShowGiftDialog,
		ElementsShowUp,
		DefaultBallsRollIn,
		GuideStep,
		GamePlay,
		GameOverWaitRevive,
		GamePaused,
		GameRevive,
		GameOver
	}

}
