/*
 * Picks the next ball for each engine and tracks which colours the shooter may still use.
 * _getNextBall tries its sources in a fixed order: queued custom balls, the engine's same-colour
 * append queue, the start-prop lightning generator, non-apply generate sets, the helper's RP
 * balls, and finally BallMaker, whose ball apply-type sets may then alter. levelBallNum counts the
 * balls the maker still supplies; when it hits zero, the shooter colours are recomputed and a loop
 * action keeps them in sync with the road. The game layer must be set on GameData before balls are
 * requested.
 */
package com.badlogic.gdx.game.core.data;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.ball.face.BallDrawerTricolorBall;
import com.badlogic.gdx.game.core.BallMaker;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetStartPorpLightning;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InGameBallData {
	public final TorraVanSetStartPorpLightning startPropLightningTorraVan = new TorraVanSetStartPorpLightning();

	public final Array<BallGenerateSet> activeBallGens = new Array();

	/**
	 * Colour ids the shooter may use; updateValidColor never leaves this empty.
	 */
	public final Array<Integer> remainingColors = new Array();

	/**
	 * Stored in reverse by addCustomBallSets so that pop returns balls in the order they were
	 * passed.
	 */
	private Array<RollBall> customBallSet = new Array<RollBall>();

	/** 关卡球数与可用球色 */
	private int levelBallNum;
	private int[] levelBallColors;

	/**
	 * Per-engine FIFO queues filled by checkBaseBallSameAppend and drained first by _getNextBall.
	 */
	private Map<Engine, Array<RollBall>> appendSameColorBalls = new HashMap();

	final GameData gameData;
	final BallMaker ballMaker;
	final BallGenerateHelper ballGenerateHelper;

	/**
	 * Registered as a singleton timer action once the maker's count reaches zero; each loop
	 * recomputes the colours from the road and then asks the shooter to check its current balls.
	 */
	TimeLoopAction autoUpdateShooterBallColorAction = new TimeLoopAction(.5f) {
		@Override
		public void loopCall() {
			updateShootBallColors();
			gameData.layerGame().helperElement().shooter().shootBallColorCheck();
		}
	};

	public InGameBallData(GameData gameData_) {
		gameData = gameData_;

		// Time levels get Integer.MAX_VALUE, so the zero check in _getNextBall is effectively
		// never reached.
		if (ConfigLevel.LevelTargetTypeEnum.isTimeTypeLevel(gameData.levelConfig)) {
			levelBallNum = Integer.MAX_VALUE;
		} else {
			levelBallNum = gameData_.levelConfig.getNum();
		}
		// Level colours are the ids 0 to n-1.
		levelBallColors = new int[gameData_.levelConfig.getBallTypeNum()];
		for (int i = 0; i < levelBallColors.length; i++) {
			levelBallColors[i] = i;
		}

		ballMaker = new BallMaker(gameData.levelConfig, this);
		ballGenerateHelper = new BallGenerateHelper(gameData);

		ballGenerateHelper.initGenerates(gameData.levelConfig);
		ballGenerateHelper.resetArr();
	}

	/**
	 * Rebuilds remainingColors: a null array means every level colour, otherwise each index marked
	 * true. If nothing is left, the previous first colour is restored, or 0 if the list was
	 * already empty.
	 */
	private void updateValidColor(boolean[] colorExsist) {
		int lastFirstColor = 0;
		if (remainingColors.size > 0) {
			lastFirstColor = remainingColors.get(0);
			remainingColors.clear();
		}

		if (colorExsist == null) {
			for (int i = 0; i < levelBallColors.length; i++) {
				remainingColors.add(levelBallColors[i]);
			}
		} else {

			for (int i = 0; i < colorExsist.length; i++) {
				if (colorExsist[i]) {
					remainingColors.add(i);
				}
			}
		}
		if (remainingColors.size < 1) {
			remainingColors.add(lastFirstColor);
		}
	}

	/**
	 * Only base colour ids 0 to 5 are recorded; a negative id means the ball has no base colour.
	 */
	private void validBallColorUpdate(RollBall ball) {
		int baseColorId = ball.getBaseColorId();
		if (baseColorId < 0) {
			return;
		}
		if (baseColorId <= 5) {
			setColorExist(baseColorId);
		}
	}

	protected RollBall _getNextBall(Engine engine, Array<RollBall> engBall) {
		// Counts every request, including those served from the queues.
		gameData.recordData.genBallCount++;
		if (!customBallSet.isEmpty()) {
			return customBallSet.pop();
		}
		Array<RollBall> appendBalls = appendSameColorBalls.get(engine);
		// The queue is created here on first use, which checkBaseBallSameAppend relies on when it
		// appends.
		if (appendBalls == null) {
			appendBalls = new Array();
			appendSameColorBalls.put(engine, appendBalls);
		}
		if (!appendBalls.isEmpty()) {
			return appendBalls.removeIndex(0);
		}

		// Position passed to the generators: the maker's index plus one.
		int curRoadTimesEnd = ballMaker.getIndexBall() + 1;
		if (startPropLightningTorraVan.isValid()) {
			RollBall ball = startPropLightningTorraVan.getGenerateBall(curRoadTimesEnd, engBall);
			if (ball != null) {
				return ball;
			}
		}

		RollBall ball;
		for (BallGenerateSet set : activeBallGens) {
			if (set.isApplyType()) {
				continue;
			}
			if(!set.isValid()){
				continue;
			}
			ball = set.getGenerateBall(curRoadTimesEnd, engBall);
			if (ball != null) {
				return ball;
			}
		}
		ball = ballGenerateHelper.getRPBalls(curRoadTimesEnd, engBall);
		if (ball != null) {
			return checkBaseBallSameAppend(engine, engBall, ball);
		}

		// Decremented before getBall, so the zero check below fires right after the last ball from
		// the maker.
		levelBallNum--;
		ball = ballMaker.getBall(engBall, ballGenerateHelper);
		validBallColorUpdate(ball);

		if (levelBallNum == 0) {
			updateShootBallColors();
			gameData.layerGame().helperTimer().gameTimerAppendSingletonAction(autoUpdateShooterBallColorAction);
		}

		// Types above 5 skip the RP append check and the apply sets and go straight to the
		// same-colour padding check.
		if (ball.getBallType() > 5) {
			return checkBaseBallSameAppend(engine, engBall, ball);
		}
		ballGenerateHelper.rpBallsAppendCheck(curRoadTimesEnd, ball);

		for (BallGenerateSet set : activeBallGens) {
			if (!set.isApplyType() || !set.isValid()) {
				continue;
			}
			set.getGenerateApply(curRoadTimesEnd, ball);
		}

		return ball;
	}

	/**
	 * Added in reverse so that pop in _getNextBall yields balls[0] first.
	 */
	public void addCustomBallSets(RollBall... balls) {

		for (int i = balls.length - 1; i >= 0; i--) {
			customBallSet.add(balls[i]);
		}
	}

	/**
	 * Counts the run of balls matching the type at index 0 of ballArr and pads it up to a random
	 * required length. With a run of 3 and a need of 5, the loop queues one front-colour ball,
	 * then addBall is queued, and a front-colour ball is returned, making a run of 5. The engine's
	 * queue must already exist, as _getNextBall guarantees.
	 */
	protected RollBall checkBaseBallSameAppend(Engine engine, Array<RollBall> ballArr, RollBall addBall) {
		if (ballArr.isEmpty()) {
			return addBall;
		}
		int frontType = ballArr.get(0).getBallType();
		if (frontType > 5) {
			return addBall;
		}
		int sameCountEnd = 1;
		for (int i = 1; i < ballArr.size; i++) {
			if (ballArr.get(i).getBallType() == frontType) {
				sameCountEnd += 1;
			} else {
				break;
			}
		}
		int needSame = ballMaker.getRandNeedSameCount(sameCountEnd);
		if (needSame > sameCountEnd) {
			Array<RollBall> appendBalls = appendSameColorBalls.get(engine);
			for (int i = sameCountEnd + 1; i < needSame; i++) {
				appendBalls.add(new RollBall(frontType));
			}
			appendBalls.add(addBall);
			return new RollBall(frontType);
		}

		return addBall;
	}

	public Array<RollBall> getCustomBallSet() {
		return customBallSet;
	}

	public int[] getLevelBallColors() {
		return levelBallColors;
	}

	public int getLevelBallNum() {
		return levelBallNum;
	}

	public RollBall getNextBall(Engine engine, Array<RollBall> engBall) {
		return _getNextBall(engine, engBall);
	}

	public Array<Integer> getRemainingColors() {
		return remainingColors;
	}

	/**
	 * True while the maker, the custom queue or any engine's append queue can still supply a ball.
	 */
	public boolean haveBall() {
		return levelBallNum > 0 || customBallSet.size > 0 || !isAppendBallEmpty();
	}

	/**
	 * Only the layer's current engines are checked; queues for any other engine key are ignored.
	 */
	protected boolean isAppendBallEmpty() {
		Engine[] engines = gameData.layerGame().helperElement().getEngine();
		Array<RollBall> engBalls;
		for (int i = 0; i < engines.length; i++) {
			engBalls = appendSameColorBalls.get(engines[i]);
			if (engBalls != null && !engBalls.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the colour only if it is absent, so no duplicates arise.
	 */
	public void setColorExist(int i) {
		if (!remainingColors.contains(i, true)) {
			remainingColors.add(i);
		}
	}

	public void setLevelBallColors(int[] levelBallColors) {
		this.levelBallColors = levelBallColors;
	}

	public void setLevelBallNum(int levelBallNum) {
		this.levelBallNum = levelBallNum;
	}

	/**
	 * Collects the base colours and the remaining tricolor colours of the road balls into six
	 * flags, stopping early once all six are seen. While more balls can still come, every level
	 * colour is also allowed. The flags array has six slots, so colour ids must be 0 to 5.
	 */
	public void updateShootBallColors() {
		boolean[] validColorIds = new boolean[6];

		int validColorCount = 0;

		Array<RollBall> rollBalls = gameData.layerGame().helperElement().getRoadBalls();

		RollBall rb;

		for (int i = 0; i < rollBalls.size; i++) {
			rb = rollBalls.get(i);
			int baseColorId = rb.getBaseColorId();
			if (baseColorId >= 0) {
				if (validColorIds[baseColorId] == false) {
					validColorCount++;
					validColorIds[baseColorId] = true;
				}
			}
			if (rb.isTricolorBall()) {
				for (int id : BallDrawerTricolorBall.getRemainColors(rb)) {
					if (validColorIds[id] == false) {
						validColorCount++;
						validColorIds[id] = true;
					}
				}
			}
			// 六种颜色都已出现
			if (validColorCount == 6) {
				break;
			}
		}

		if (haveBall()) {
			for (int i = 0; i < levelBallColors.length; i++) {
				validColorIds[levelBallColors[i]] = true;
			}
		}

		updateValidColor(validColorIds);
	}

}
