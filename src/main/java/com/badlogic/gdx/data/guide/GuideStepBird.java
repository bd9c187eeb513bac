/*
 * Guide step with one forced shot. It queues a fixed custom ball row that includes a type-30 ball.
 * It sets the shooter's current and next colours to 1 and 3, then after 0.5s masks and labels the
 * midpoint of the second- and third-from-last balls. The common tap handler shoots there and ends
 * the guide.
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

public class GuideStepBird extends GuideStepBase {

	@Override
	protected void childStartGuide() {
		RollBall b1 = (RollBall) shooter.getCurrentBall();
		RollBall b2 = (RollBall) shooter.getNextBall();
		b1.setBallColor(1);
		b2.setBallColor(3);
		// Clears the stage-pause check flag on both shooter balls, as every guide step here does.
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
		inGameBallData.addCustomBallSets(new RollBall(1),new RollBall(1),new RollBall(1), new RollBall(30),new RollBall(0),new RollBall(3),new RollBall(3),new RollBall(1));
	}

	void showPointClick() {
		Engine engine = engines[0];
		int size = engine.getBallArraySize();
		// Takes balls by offset from the end of the engine's ball array, so the target depends on
		// that array's size when the step shows.
		RollBall ball2 = engine.getBallArray().get(size - 2);
		RollBall ball1 = engine.getBallArray().get(size - 3);
		Vector2 v = new Vector2();
		Vector2 p1 = new Vector2(ball2.getX(Align.center), ball2.getY(Align.center));
		Vector2 p2 = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));
		// Same midpoint as getCenterPos, written as p1 plus half the difference.
		v.x = p1.x + (p2.x - p1.x) / 2;
		v.y = p1.y + (p2.y - p1.y) / 2;
		GuideMask mask = new GuideMask();
		guideG.addActor(mask);
		mask.pointTo(v.x, v.y, 120, 120);
		lbTxt(S.guide.bird, 480, 110, v.x, v.y);
		pointPic(v.x, v.y, 45f);
		mask.touchCall = createCommonCall(v);
	}
}
