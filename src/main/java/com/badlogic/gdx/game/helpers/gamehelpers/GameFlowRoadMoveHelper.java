/*
 * Moves balls along the road each tick through stepGamePlayUpdater, a never-ending action that
 * beginRoadMove hands to the game timer. Each tick is routed by flow step to roll-in, normal play
 * or revive. Each mode adds delta to its own timer field and fires one engine step once a fixed
 * interval is reached, keeping the remainder. Buff modes count down their remaining time and fall
 * back to NormalPush; back, slow and stop modes also fall back once checkAllBallBackOver reports
 * true.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * 游戏流程中轨道上球的推进控制
 */
public class GameFlowRoadMoveHelper extends BaseGameHelper {

	/**
	 * At most one step fires per call, so with a 60 fps delta of about 0.0167 s, subtracting
	 * 0.0067 leaves a growing remainder and a step fires on every call.
	 */
	public final static float FRAME_DELAY = 0.0066666678f;
	private final static float MOVESLOW_CHECK_TIME = 0.06f;

	private final static float MOVEBACK_CHECK_TIME = 0.023076924f;

	// 各推进方式的累计时间
	private float pushDtLevelSpeed;
	private float pushDtCheckQuick;
	private float pushDtMoveSlow;
	private float pushDtMoveBack;

	float pushDtBallRollIn;

	private float pushDtRevive;

	public GameFlowRoadMoveHelper(LayerGame gamelayer, GameData gamedata) {
		super(gamelayer, gamedata);
	}

	/**
	 * 球后退，全部退完后恢复正常推进
	 */
	private void ballPushMoveBack(float dt) {

		if (layerGame.helperElement().checkAllBallBackOver()) {
			gameData.ingameData.roadMoveTypeChangeTo(RoadMoveType.NormalPush);
			// The mode is already NormalPush, so this zero-time call runs the normal branch at
			// once without advancing the timers; quickPushCheck there re-enables shooting unless
			// pushing is paused.
			updateBallPush(0.0f);

		} else {

			float dtTotal = pushDtMoveBack + dt;

			pushDtMoveBack = dtTotal;
			// With a 0.016 s delta, the total goes 0.016, then 0.032, which steps once and keeps
			// 0.0089, so about two back pushes occur every three frames.
			if (dtTotal >= MOVEBACK_CHECK_TIME) {
				pushDtMoveBack = dtTotal - MOVEBACK_CHECK_TIME;

				layerGame.helperElement().engineBackPushBall();
			}
		}
	}

	/**
	 * 球减速推进，结束后停止减速雪花效果并恢复正常推进
	 */
	private void ballPushMoveSlow(float dt) {

		if (layerGame.helperElement().checkAllBallBackOver()) {
			layerGame.helperUI().stopSlowSnowActor();

			gameData.ingameData.roadMoveTypeChangeTo(RoadMoveType.NormalPush);
			updateBallPush(0.0f);

		} else {
			float dtTotal = pushDtMoveSlow + dt;

			pushDtMoveSlow = dtTotal;
			// With a 0.016 s delta, the total reaches 0.064 on the fourth frame, giving one push
			// and a 0.004 carry.
			if (dtTotal >= MOVESLOW_CHECK_TIME) {
				pushDtMoveSlow = dtTotal - MOVESLOW_CHECK_TIME;

				layerGame.helperElement().enginePushBall();
			}
		}
	}

	/**
	 * 停止推进状态的检查
	 */
	private void ballStopPushCheck(float dt) {

		if (layerGame.helperElement().checkAllBallBackOver()) {
			gameData.ingameData.roadMoveTypeChangeTo(RoadMoveType.NormalPush);
			updateBallPush(0.0f);
		}
	}

	private void levelSpeedPushCheck(float dt) {

		pushDtLevelSpeed += dt;
		float currLevelSpeed = gameData.levelConfig.getSpeed();

		// For example, with a speed of 0.5 and an accumulated 0.52, one push fires and 0.02
		// carries over. The interval is consumed before the pause check, so a paused interval is
		// skipped, not delayed.
		boolean isNeedPush = pushDtLevelSpeed >= currLevelSpeed;
		if (isNeedPush) {
			pushDtLevelSpeed -= currLevelSpeed;

			if (gameData.ingameData.isPausePushBallMove())
				return;

			// The level-speed push passes false and the per-frame quick push passes true.
			layerGame.helperElement().enginePushNeedRollInBall(false);

			gameData.ingameData.setCanShoot(true);
		}
	}

	/**
	 * 每帧的快速推进检查
	 */
	private void quickPushCheck(float dt) {

		// While paused, the quick timer does not accumulate, so no backlog builds up.
		if (gameData.ingameData.isPausePushBallMove())
			return;

		pushDtCheckQuick += dt;

		boolean isNeedPush = pushDtCheckQuick >= FRAME_DELAY;
		if (isNeedPush) {
			pushDtCheckQuick -= FRAME_DELAY;

			layerGame.helperElement().enginePushNeedRollInBall(true);
		}

		gameData.ingameData.setCanShoot(true);
	}

	/**
	 * 按当前轨道移动方式推进球，buff 到时后恢复正常推进
	 */
	private void updateBallPush(float dt) {

		InGameData ingameData = gameData.ingameData;
		RoadMoveType moveType = ingameData.roadMoveType();

		// moveType was read before the countdown, so the tick on which a buff expires still runs
		// the old mode's branch below.
		if (moveType.isBuffType) {
			ingameData.roadBuffRemainTimeSub(dt);
			if (ingameData.getRoadBuffRemainTime() <= 0.0f) {
				ingameData.roadMoveTypeChangeTo(RoadMoveType.NormalPush);
			}
		}

		switch (moveType) {
			case BackPush :
				ballPushMoveBack(dt);
				break;
			case StopPush :
				ballStopPushCheck(dt);
				break;
			case SlowPush :
				ballPushMoveSlow(dt);
				break;
			default :
				levelSpeedPushCheck(dt);
				quickPushCheck(dt);
				break;
		}

		layerGame.helperUI().checkShowAdFreeHelpItem();
	}

	private void updateBallRevive(float dt) {

		if (gameData.ingameData.isPause())
			return;

		// Revive waits while paused or while there is no engine; otherwise it either finishes
		// through reviveDone or pushes one step per FRAME_DELAY.
		if (layerGame.helperElement().engineCount() < 1)
			return;

		if (layerGame.helperElement().isReviveDone()) {
			layerGame.helperFlow().reviveDone();
		} else {
			pushDtRevive += dt;
			if (pushDtRevive >= FRAME_DELAY) {
				pushDtRevive -= FRAME_DELAY;

				layerGame.helperElement().engineRevivePushBall();
			}
		}
	}

	/**
	 * 开局球滚入
	 */
	private void updateBallRollIn(float dt) {
		pushDtBallRollIn += dt;
		if (pushDtBallRollIn >= FRAME_DELAY) {
			pushDtBallRollIn -= FRAME_DELAY;

			layerGame.helperElement().updateBallRollIn();
		}
	}

	// 每帧调用 updateStepGamePlay，永不结束
	protected Action stepGamePlayUpdater = new Action() {

		@Override
		public boolean act(float delta) {
			// Returning false keeps the action alive, so it runs on every tick it is acted.
			updateStepGamePlay(delta);

			return false;
		}
	};

	public void beginRoadMove() {
		layerGame.helperTimer().gameTimerAppendSingletonAction(
				stepGamePlayUpdater);
	}

	// 按当前游戏流程阶段更新
	public void updateStepGamePlay(float gdt) {
		// Any step other than these three leaves the balls untouched on that tick.
		InGameData.GameFlowStep step = gameData.ingameData.gameStep();

		if(step == InGameData.GameFlowStep.DefaultBallsRollIn) {
			updateBallRollIn(gdt);
		}
		else if(step == InGameData.GameFlowStep.GamePlay) {
			updateBallPush(gdt);
		}
		else if (step == InGameData.GameFlowStep.GameRevive) {
			updateBallRevive(gdt);
		}

	}


}
