/*
 * Three-tap guide step around a ball carrying a closed attachment. The field step counts taps. Tap
 * 0 shoots at the midpoint of the fourth- and fifth-from-last balls, then retargets to the
 * fifth-from-last centre. Tap 1 fires nothing; it calls closed_attach_open_guide on the target
 * ball and retargets to the midpoint of the fifth- and sixth-from-last balls. Tap 2 shoots, fades
 * the group and calls guideDone. After each tap the label and arrow are rebuilt at the new target
 * and the mask is re-aimed.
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
import com.badlogic.gdx.utils.Align;

import java.util.concurrent.atomic.AtomicReference;

public class GuideStepClosed extends GuideStepBase {
	/**
	 * Kept from guideStepInitBalls so tap 1 can open its attachment directly.
	 */
	RollBall targetBall;
	/**
	 * Number of accepted taps; values above 2 fall to the default branch.
	 */
	int step = 0;

	@Override
	protected void childStartGuide() {
		RollBall b1 = (RollBall) shooter.getCurrentBall();
		RollBall b2 = (RollBall) shooter.getNextBall();
		b1.setBallColor(0);
		b2.setBallColor(0);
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
		targetBall = new RollBall(0);
		targetBall.append.addClosedAttachGuide();
		inGameBallData.addCustomBallSets(new RollBall(0),new RollBall(0),new RollBall(0),new RollBall(0),
				targetBall,new RollBall(0),new RollBall(0),new RollBall(0));
	}

	void showPointClick() {
		Engine engine = engines[0];
		int size = engine.getBallArraySize();
		RollBall ball4 = engine.getBallArray().get(size - 4);
		RollBall ball5 = engine.getBallArray().get(size - 5);
		// targetPos is mutated in place on later taps, and the lambda reads that same vector each
		// time.
		Vector2 targetPos = getCenterPos(ball4, ball5);
		GuideMask mask = new GuideMask();
		guideG.addActor(mask);
		mask.pointTo(targetPos.x, targetPos.y, 120, 120);
		// AtomicReference is used only as a mutable holder the lambda can reassign.
		AtomicReference<FixLabel> lb = new AtomicReference<FixLabel>(lbTxt(S.guide.closed, 300, 110, targetPos.x, targetPos.y));
		AtomicReference<Image> pic = new AtomicReference<Image>(pointPic(targetPos.x, targetPos.y, 45f));
		mask.touchCall = (touch) -> {
			if (touch) {
				if (guideG.hasActions()) {
					return;
				}
				lb.get().remove();
				pic.get().remove();
				switch (step) {
				case 0:
					layerGame.helperInput().shooterAimAt(targetPos.x, targetPos.y);
					layerGame.helperInput().shootAction();
					// size was captured before any shot, so these offsets count from the array
					// length at the time the step first showed.
					RollBall nextTarget = engine.getBallArray().get(size - 5);
					targetPos.set(nextTarget.getX(Align.center), nextTarget.getY(Align.center));
					break;
				case 1:
					targetBall.append.closed_attach_open_guide();
					RollBall ball51 = engine.getBallArray().get(size - 5);
					RollBall ball61 = engine.getBallArray().get(size - 6);
					targetPos.set(getCenterPos(ball51, ball61));
					break;
				case 2:
					layerGame.helperInput().shooterAimAt(targetPos.x, targetPos.y);
					layerGame.helperInput().shootAction();
					guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f),new CallAction() {
						
						@Override
						public void call() {
							guideDone();
						}
					}));
					break;
				default:
					break;
				}
				// This also runs after step 2, adding a fresh label and arrow that fade out with
				// the group.
				lb.set(lbTxt(S.guide.closed, 300, 110, targetPos.x, targetPos.y));
				pic.set(pointPic(targetPos.x, targetPos.y, 45f));
				mask.pointTo(targetPos.x, targetPos.y, 120, 120);
				step++;
			}
		};
	}
}
