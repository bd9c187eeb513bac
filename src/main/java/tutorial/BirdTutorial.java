/*
 * Runs a one-step bird tutorial. setupSteps puts the shooter's current and next balls into fixed
 * states and queues showBirdHint on the stage. buildSequence hands an eight-ball sequence to the
 * spawner. The hint highlights the point halfway between the second- and third-last entries of the
 * first route's enemy list, with a label and arrow there. The shared tap listener from
 * TutorialBase then handles the tap.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;
import app.ball3.StageController;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import r4.a_2;

public class BirdTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall projectile = (RollBall) player.getCurrentBall();
        RollBall reserveBall = (RollBall) player.getNextBall();
        projectile.setState(1);
        reserveBall.setState(3);
        projectile.updateFirst = false;
        reserveBall.updateFirst = false;

        // showBirdHint runs from a callback queued on the stage group rather than directly, so the
        // route is read only when that action fires.
        stage.e0(a_2.L(a_2.e(0.5f), new Callback() {
            @Override
            public void run() {
                showBirdHint();
            }
        }));
    }

    @Override
    protected void buildSequence() {
        pieces.recycle(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                new RollBall(1500 / 50),
                new RollBall(0),
                new RollBall(3),
                new RollBall(3),
                new RollBall(1)
        );
    }

    void showBirdHint() {
        StageController track = routes[0];
        // lastIndex holds the enemy count, not an index, so the route needs at least three enemies
        // for both lookups below to be in range.
        int lastIndex = track.getEnemyCount();

        m_2 midPoint = new m_2();
        RollBall balls = (RollBall) track.getEnemies().get(lastIndex - 2);
        RollBall balls1 = (RollBall) track.getEnemies().get(lastIndex - 3);
        m_2 pos1 = new m_2(balls.I0(1), balls.K0(1));
        m_2 pos2 = new m_2(balls1.I0(1), balls1.K0(1));
        // Halfway point computed as start plus half the difference, e.g. a values 100 and 140 give
        // 120; this matches TutorialBase.midpoint.
        midPoint.a = pos1.a + (pos2.a - pos1.a) / 2;
        midPoint.b = pos1.b + (pos2.b - pos1.b) / 2;

        GuideOverlay overlay = new GuideOverlay();
        stage.P1(overlay);
        overlay.Q1(midPoint.a, midPoint.b, 120, 120);

        addGuideLabel(S.guide.bird, 480, 110, midPoint.a, midPoint.b);
        addArrow(midPoint.a, midPoint.b, 45);

        // The same midPoint that placed the highlight is captured as the tap position handed to
        // the speed control.
        overlay.visibilityListener = createTapListener(midPoint);
    }
}
