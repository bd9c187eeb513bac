/*
 * Runs a two-tap shell tutorial. startGuide highlights the midpoint of the second- and third-last
 * enemies on the first route and installs a listener. That listener keeps its position, tap count,
 * label and arrow in captured mutable holders. The first accepted tap moves the highlight, label
 * and arrow to the midpoint of the fifth- and sixth-last enemies. The second accepted tap
 * schedules Done, which calls finishGuide.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;
import app.ball3.StageController;

import event.Callback;

import game.effects.GuideOverlay;

import java.util.concurrent.atomic.AtomicInteger;

import math.m_2;

import r4.a_2;

import s4.e;

import ui.widgets.StyledLabel;

public class ShellTutorial extends TutorialBase {
	private void onShootResult(m_2 targetPos, AtomicInteger tapCount, StyledLabel[] guideLabel, e[] arrow, StageController column, int centerIndex, GuideOverlay overlay, Boolean hasBall) {
		// Only a true hasBall counts; while stage.M0() is true the tap is ignored entirely and
		// tapCount does not advance.
		if (hasBall) {
			if (stage.M0()) {
				return;
			}

			screen.getSpeedControl().e0(targetPos.a, targetPos.b);
			screen.getSpeedControl().b0();
			tapCount.getAndIncrement();
			guideLabel[0].c1();
			arrow[0].c1();
			
			// centerIndex was captured when the guide started, so the next target still uses the
			// enemy count from that moment.
			targetPos.c(midpoint((RollBall) column.getEnemies().get(centerIndex - 5), (RollBall) column.getEnemies().get(centerIndex - 6)));

			// New label and arrow replace the holder contents, so the next tap acts on the current
			// pair.
			guideLabel[0] = addGuideLabel(S.guide.shell, 480, 110, targetPos.a, targetPos.b);
			arrow[0] = addArrow(targetPos.a, targetPos.b, 45);
			overlay.Q1(targetPos.a, targetPos.b, 120, 120);

			// Trace: after the first tap tapCount is 1 and the method returns; the second tap
			// makes it 2 and falls through to schedule Done.
			if (tapCount.get() <= 1) {
				return;
			}

			stage.e0(a_2.M(a_2.h(0.1f), a_2.e(0.5f), new Done(this)));
		}
	}

	/**
	 * Inside ShellTutorial this Done hides TutorialBase.Done; it keeps a reference to its tutorial
	 * so the queued action can call finishGuide.
	 */
	static class Done extends Callback {
		final ShellTutorial outer;
		
		Done(ShellTutorial outer) {
			super();
			this.outer = outer;
		}

		@Override
		public void run() {
			outer.finishGuide();
		}
	}

	@Override
	protected void setupSteps() {
		RollBall shooter = (RollBall) player.getCurrentBall();
		RollBall loadedBall = (RollBall) player.getNextBall();
		shooter.setState(1);
		loadedBall.setState(3);
		shooter.updateFirst = false;
		loadedBall.updateFirst = false;

		stage.e0(a_2.L(a_2.e(0.5f), new Callback() {

			@Override
			public void run() {
				startGuide();
			}
		}));
	}

	@Override
	protected void buildSequence() {
		// 31 is passed directly here, unlike the divided values in the bird and lava sequences.
		RollBall shell = new RollBall(31);
		
		pieces.recycle(new RollBall(1), new RollBall(1), new RollBall(1), shell, new RollBall(3), new RollBall(3), new RollBall(1));
	}

	void startGuide() {
		StageController column = routes[0];
		// Despite its name, centerIndex is the enemy count; later lookups need at least six
		// enemies.
		int centerIndex = column.getEnemyCount();
		m_2 targetPos = midpoint((RollBall) column.getEnemies().get(centerIndex - 2), (RollBall) column.getEnemies().get(centerIndex - 3));
		GuideOverlay overlay = new GuideOverlay();
		stage.P1(overlay);

		overlay.Q1(targetPos.a, targetPos.b, 120, 120);
		// One-element arrays and an AtomicInteger let the lambda below replace the label and arrow
		// and count taps, since captured locals must be effectively final.
		StyledLabel[] guideLabel = new StyledLabel[1];
		guideLabel[0] = addGuideLabel(S.guide.shell, 480, 110, targetPos.a, targetPos.b);
		e[] arrow = new e[1];
		arrow[0] = addArrow(targetPos.a, targetPos.b, 45);

		AtomicInteger tapCount = new AtomicInteger();
		overlay.visibilityListener = (Boolean hasBall) -> onShootResult(targetPos, tapCount, guideLabel, arrow, column, centerIndex, overlay, hasBall);
	}
}
