/*
 * Two-shot guide step around a type-47 ball. The shooter starts with colours 0 and 1. The first
 * tap shoots at the midpoint of the last two balls. nextCommonShot then sets the next ball to
 * colour 3 and retargets to the midpoint of the third- and fourth-from-last balls. The second tap
 * shoots there, fades the group and calls guideDone.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;

public class GuideStepBirdEgg extends GuideStepBase {
	/**
	 * False until the first tap; it selects the finishing branch on the second tap.
	 */
	boolean isLastGuide = false;

	@Override
	protected void childStartGuide() {
		RollBall b1 = (RollBall) shooter.getCurrentBall();
		RollBall b2 = (RollBall) shooter.getNextBall();
		b1.setBallColor(0);
		b2.setBallColor(1);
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
		RollBall birdEgg = new RollBall(47);
		inGameBallData.addCustomBallSets(new RollBall(0),new RollBall(0),birdEgg,new RollBall(1), new RollBall(1));
	}

	void showPointClick() {
		Engine engine = engines[0];
		int size = engine.getBallArraySize();
		RollBall ball0 = engine.getBallArray().get(size - 1);
		RollBall ball1 = engine.getBallArray().get(size - 2);
		RollBall ball2 = engine.getBallArray().get(size - 3);
		RollBall ball3 = engine.getBallArray().get(size - 4);
		Vector2 next = getCenterPos(ball0, ball1);
		Vector2 last = getCenterPos(ball2, ball3);
		GuideMask mask = new GuideMask();
		guideG.addActor(mask);
		mask.pointTo(next.x, next.y, 120, 120);
		// One-element arrays act as mutable holders, so the lambda and nextCommonShot can swap in
		// new actors.
		FixLabel[] lb = { lbTxt(S.guide.birdEgg, 480, 110, next.x, next.y)};
		Image[] pic = { pointPic(next.x, next.y, 45f) };
		mask.touchCall = (touch) -> {
			if (touch) {
				if (guideG.hasActions()) {
					return;
				}
				layerGame.helperInput().shooterAimAt(next.x, next.y);
				layerGame.helperInput().shootAction();
				lb[0].remove();
				pic[0].remove();
				// The label and arrow are already removed, so only the mask fades with the group
				// on this final tap.
				if (isLastGuide) {
					guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f),new CallAction() {
						
						@Override
						public void call() {
							guideDone();
						}
					}));
				}
				else {
					isLastGuide = true;
					// The arguments pass last as the new target and next as the value to
					// overwrite. The captured next vector therefore takes last's position, and the
					// second tap aims there.
					nextCommonShot(3, S.guide.birdEgg, lb, pic, mask, last, next);
				}
			}
		};
	}
}
