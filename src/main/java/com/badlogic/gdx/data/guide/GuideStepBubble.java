/*
 * Single-shot guide step around a type-35 ball. Both shooter balls are set to colour 0. After 0.5s
 * the mask, a narrower 300-wide label and the arrow point at the centre of the fifth-from-last
 * ball. The tap aims and shoots there, then fades and finishes. It does not use createCommonCall,
 * because it also recolours the shooter balls after the shot.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.utils.Align;

public class GuideStepBubble extends GuideStepBase {

	@Override
	protected void childStartGuide() {
		RollBall b1 = (RollBall) shooter.getCurrentBall();
		RollBall b2 = (RollBall) shooter.getNextBall();
		b1.setBallColor(0);
		b2.setBallColor(0);
		b1.isActUpdateCheckStagePause = false;
		b2.isActUpdateCheckStagePause = false;
		// Actions.run with a method reference does the same job as the CallAction blocks in the
		// other steps.
		guideG.addAction(
				Actions.sequence(Actions.delay(0.5f), Actions.run(this::showPointClick)));
	}

	@Override
	protected void guideStepInitBalls() {
		RollBall b5 = new RollBall(35);
		inGameBallData.addCustomBallSets(new RollBall(1),new RollBall(1),
				new RollBall(1), new RollBall(3),b5,new RollBall(3),new RollBall(0),new RollBall(1));
	}

	void showPointClick() {
		Engine engine = engines[0];
		int size = engine.getBallArraySize();
		RollBall ball5 = engine.getBallArray().get(size - 5);
		Vector2 v = new Vector2(ball5.getX(Align.center), ball5.getY(Align.center));
		GuideMask mask = new GuideMask();
		guideG.addActor(mask);
		mask.pointTo(v.x, v.y, 120, 120);
		lbTxt(S.guide.bubble, 300, 110, v.x, v.y);
		pointPic(v.x, v.y, 45f);
		mask.touchCall = (touch) -> {
			if (touch) {
				if (guideG.hasActions()) {
					return;
				}
				layerGame.helperInput().shooterAimAt(v.x, v.y);
				layerGame.helperInput().shootAction();
				// The shooter balls are fetched again because shooting advances them; the new pair
				// is also forced to colour 0.
				RollBall b1 = (RollBall) shooter.getCurrentBall();
				RollBall b2 = (RollBall) shooter.getNextBall();
				b1.setBallColor(0);
				b2.setBallColor(0);
				guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f),
						Actions.run(this::guideDone)));
			}
		};
	}
}
