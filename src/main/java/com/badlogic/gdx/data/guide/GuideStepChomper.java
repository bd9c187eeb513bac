/*
 * Single-shot guide step around a type-64 ball. The shooter starts with colours 1 and 3. After
 * 0.5s the guide targets the third-from-last ball's centre. Its label joins two text lines with a
 * newline, and the common tap handler shoots and ends the guide.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.utils.Align;

public class GuideStepChomper extends GuideStepBase {

	@Override
	protected void childStartGuide() {
		RollBall b1 = (RollBall) shooter.getCurrentBall();
		RollBall b2 = (RollBall) shooter.getNextBall();
		b1.setBallColor(1);
		b2.setBallColor(3);
		b1.isActUpdateCheckStagePause = false;
		b2.isActUpdateCheckStagePause = false;
		guideG.addAction(Actions.sequence(Actions.delay(0.5f), new CallAction() {
			@Override
			public void call() {
				showPointClick();
			}
		}));
	}

	@Override
	protected void guideStepInitBalls() {
		RollBall chompRoll = new RollBall(64);
		inGameBallData.addCustomBallSets(new RollBall(1),new RollBall(1),chompRoll,new RollBall(1),new RollBall(1));
	}

	void showPointClick() {
		Engine engine = engines[0];
		int size = engine.getBallArraySize();
		RollBall ball1 = engine.getBallArray().get(size - 3);
		Vector2 v = new Vector2(ball1.getX(Align.center),ball1.getY(Align.center));
		GuideMask mask = new GuideMask();
		guideG.addActor(mask);
		mask.pointTo(v.x, v.y, 120, 120);
		// The label is placed using its 300 width, and only then widened to 500, so txtPosSet's
		// side choice is based on the narrower size.
		lbTxt(S.guide.chomperStep1 + "\n" + S.guide.chomperStep2, 300, 110, v.x, v.y).setWidth(500);
		pointPic(v.x, v.y, 45f);
	    mask.touchCall = createCommonCall(v);
	}
}
