/*
 * Single-shot guide step around a caged ball. The queued row contains one colour-0 ball with a
 * cage level of 1 set through its append data. The shooter starts with colours 0 and 3. After 0.5s
 * the guide points at the centre of the sixth-from-last ball, and the common tap handler shoots
 * there and ends the guide.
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

public class GuideStepCage extends GuideStepBase {

	@Override
	protected void childStartGuide() {
		RollBall b1 = (RollBall) shooter.getCurrentBall();
		RollBall b2 = (RollBall) shooter.getNextBall();
		b1.setBallColor(0);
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
		RollBall cage = new RollBall(0);
		// The caged ball stays an ordinary colour-0 ball; only its append data adds the cage.
		cage.append.setCage(1);
		inGameBallData.addCustomBallSets(new RollBall(1),new RollBall(1), new RollBall(1), new RollBall(0),new RollBall(0),cage,new RollBall(0),
				new RollBall(0),new RollBall(3),new RollBall(3),new RollBall(1));

	}

	void showPointClick() {
		Engine engine = engines[0];
		int size = engine.getBallArraySize();
		// The offset of 6 from the end picks which queued ball is targeted, so it must change if
		// the custom row is reordered or resized.
		RollBall ball6 = engine.getBallArray().get(size - 6);
		Vector2 v = new Vector2(ball6.getX(Align.center), ball6.getY(Align.center));
		GuideMask mask = new GuideMask();
		guideG.addActor(mask);
		mask.pointTo(v.x, v.y, 120, 120);
		lbTxt(S.guide.cage, 300, 110, v.x, v.y);
		pointPic(v.x, v.y, 45f);
		mask.touchCall = createCommonCall(v);
	}
}
