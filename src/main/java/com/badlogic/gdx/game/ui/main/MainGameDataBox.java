/*
 * Builds the in-game HUD panel: a vertical score bar with three star markers placed at the star
 * score thresholds, and a ring bar under a level label. The constructor lays out every actor
 * relative to this box and to the score bar. The updateBar override first refreshes the temporary
 * score, then redraws the score bar and drives the ring with remaining time on timed levels or
 * used balls otherwise. showStar flies a star image from a given point to its marker and runs at
 * most once per star, tracked in starOnSet.
 */
package com.badlogic.gdx.game.ui.main;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.actors.ui.IconStar;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.ui.GameDataBox;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.ui.BlendPic;
import com.badlogic.gdx.uibase.extendcls.actors.ui.CircleBar;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class MainGameDataBox extends GameDataBox {

	/**
	 * Index i holds the marker for star number i+1; showStar maps its 1-based star number onto
	 * these arrays.
	 */
	IconStar[] starIcons = new IconStar[3];
	/**
	 * Set to true the first time showStar runs for a star, so later calls for that star return at
	 * once.
	 */
	boolean[] starOnSet = new boolean[3];
	
	// 分数进度条
	Image scoreBarBox;
	HpBar scoreBar;
	// 圆圈进度条
	Image ballRemainBox;
	CircleBar ballRemainBar;
	
	FixLabel lbLevel;
	FixLabel lbLevelNum;
	
	public MainGameDataBox(GameData gameData) {
		super(gameData);

		addActor(scoreBarBox = RM.image("images/ui/game/nei-xingxingjindudi.png"));
		scoreBarBox.setPosition(5, getHeight()/2f, Align.left);
		
		// 垂直进度条
		addActor(scoreBar = new HpBar(RM.region("images/ui/game/nei-xingxingjindutiao.png"),
				HpBar.BarType.Vertical));
		// The bar is centred on its background, so its Y and height found here decide where the
		// star markers go below.
		U.centerTo(scoreBar, scoreBarBox);
		
		// 圆圈进度条
		addActor(ballRemainBox = RM.image("images/ui/game/nei-guanka-di.png"));
		ballRemainBox.setPosition(getWidth()/2, 0, Align.top);
		ballRemainBox.moveBy(-32, 58);
		addActor(ballRemainBar = new CircleBar(RM.region("images/ui/game/nei-guanka-jindutiao.png")));
		// The ring sits on its background, which also anchors the level number and the level label
		// below.
		U.centerTo(ballRemainBar, ballRemainBox);
		
		// 星星图标
		for (int i = 0; i < starIcons.length; i++) {
			IconStar s = new IconStar();
			UU.resizeByHeight(s, 46);
			addActor(s);
			// Every marker starts at x = 29, vertically centred; its Y is replaced below from its
			// score threshold.
			s.setPosition(29, getHeight()/2f, Align.center);
			s.setOn(false);
			starIcons[i] = s;
		}
		
		float barHeight = scoreBar.getHeight();
		float baseY = scoreBar.getY();
		// Each marker is raised in proportion to its threshold. With bar height 200, baseY 10,
		// star1Score 1000 and maxStarScore 4000, the centre goes to 200*1000/4000 + 10 = 60.
		starIcons[0].setY(barHeight * gameData.star1Score / gameData.maxStarScore + baseY, Align.center);
		starIcons[1].setY(barHeight * gameData.star2Score / gameData.maxStarScore + baseY, Align.center);
		starIcons[2].setY(barHeight * gameData.star3Score / gameData.maxStarScore + baseY, Align.center);
		
		// 关卡编号
		lbLevel = UIU.lbTxt(S.level);
		lbLevel.resetSizeFill(30, 20);
		lbLevel.setName("lbLevel");
		addActor(lbLevel);
		lbLevelNum = UIU.lbLevel(gameData.levelConfig.levelId);
		lbLevelNum.setFontScale(0.6f);
		lbLevelNum.setName("lbLevelNum");
		addActor(lbLevelNum);
		U.centerTo(lbLevelNum, ballRemainBox);
		
		// The label is top-aligned 8 units below the ring's top and shares the ring's centre x.
		lbLevel.setPosition(ballRemainBox.getX(Align.center), ballRemainBox.getTop()-8, Align.top);
		
		scoreBar.setPercent(0, true);
		// Runs after every addActor above, so anything it raises is drawn over the actors added
		// here.
		btnsToFront();
	}
	
	// 更新圆圈进度条进度
	private void updateCommonBar() {
		float levelBallTotal = gameData.levelConfig.getNum();
		// The fraction of balls used, mapped into 0.08..0.92 until it reaches 1. With 50 balls and
		// 10 left: 1 - 10/50 = 0.8, shown as 0.8*0.84 + 0.08 = 0.752. With none used the ring
		// shows 0.08.
		float percent = 1 - gameData.ingameBallData.getLevelBallNum()/levelBallTotal;
		if (percent < 1) {
			ballRemainBar.setPercent(percent*0.84f + 0.08f);
		} else {
			ballRemainBar.setPercent(1f);
		}
	}
	
	// 更新分数进度条
	private void updateScoreBar() {
		// The ratio is clamped at 1, so the bar stays full once the score passes maxStarScore.
		float percent = gameData.ingameData.score / gameData.maxStarScore;
		if (percent > 1) {
			percent = 1;
		}
		scoreBar.setPercent(percent);
	}
	
	// 更新时间进度条
	private void updateTimeBar() {
		float totalTime = gameData.levelConfig.getTime();
		// Unlike the ball mode, this counts down. With 60 total and 15 remaining: 0.25, shown as
		// 0.25*0.84 + 0.08 = 0.29.
		float percent = gameData.ingameData.getRemainTime() / totalTime;
		if (percent < 1) {
			ballRemainBar.setPercent(percent*0.84f + 0.08f);
		} else {
			ballRemainBar.setPercent(1f);
		}
	}

	@Override
	public void showStar(final int s, float x, float y) {
		// s must be 1 to 3, because it indexes the 3-slot arrays as s-1.
		if (starOnSet[s-1]) {
			return;
		}
		starOnSet[s-1] = true;
		final IconStar starIcon = starIcons[s-1];
		// The target is the marker's centre, read once when the flight starts.
		final float starX = starIcon.getX(Align.center);
		final float starY = starIcon.getY(Align.center);
		final Image star = RM.image("images/ui/c/ty-xingxing1.png");
		addActor(star);
		star.setSize(starIcon.getWidth(), starIcon.getHeight());
		star.setOrigin(Align.center);
		star.setPosition(x, y, Align.center);
		star.setScale(0);
		star.setVisible(true);
		star.toFront();
		Vector2 vFrom = new Vector2(x, y);
		float dst = vFrom.dst(starX, starY);
		// The flight time is the distance divided by 300, clamped to 0.5..1 s. For example, 240
		// units gives 0.8 s and 90 units gives 0.5 s. The move waits 0.4 s inside the parallel, so
		// it lasts only moveTime - 0.4, which is 0.1..0.6 s.
		float moveTime = dst / 300f;
		if (moveTime < 0.5f) {
			moveTime = 0.5f;
		}
		if (moveTime > 1f) {
			moveTime = 1f;
		}
		// The star grows to 2x in 0.2 s, then spins, shrinks to 0.3 and moves to the marker. Next
		// the callback lights the marker and spawns a burst, and last the flying image removes
		// itself.
		star.addAction(Actions.sequence(
				Actions.scaleTo(2, 2, 0.2f, Interpolation.pow2),
				Actions.parallel(
						Actions.rotateTo(360, moveTime),
						Actions.scaleTo(0.3f, 0.3f, moveTime),
						Actions.sequence(
								Actions.delay(0.4f),
								Actions.moveToAligned(starX, starY, Align.center, moveTime - 0.4f, Interpolation.pow2)
								)
						),
				new CallAction() {
					@Override
					public void call() {
						starIcon.setOn(true);
						BlendPic burst = new BlendPic("images/ui/c/ty-xingxing1.png");
						burst.setBlending(true);
						burst.setSize(30, 30);
						burst.setOrigin(Align.center);
						// The burst starts where the star landed, grows 3x while fading out over
						// 0.5 s, then removes itself.
						burst.setPosition(star.getX(Align.center), star.getY(Align.center), Align.center);
						addActor(burst);
						burst.addAction(Actions.sequence(
								Actions.parallel(
										Actions.scaleTo(3, 3, 0.5f, Interpolation.pow2),
										Actions.alpha(0, 0.5f)
										),
								Actions.removeActor()
								));
					}
				},
				Actions.removeActor()));
	}
	
	@Override
	protected void updateBar() {
		// 更新分数、时间、进度条
		gameData.ingameData.updateTmpScore();
		updateScoreBar();
		
		// 限时关卡显示剩余时间，否则显示剩余球数
		if (gameData.isTimeLevel()) {
			updateTimeBar();
		} else {
			updateCommonBar();
		}
	}
	
	
}
