/*
 * Runs a one-step snow tutorial. It sets the shooter's balls to fixed states and loads an
 * eight-ball sequence with the snow ball fifth. After a queued stage action, it highlights the
 * fifth-last enemy on the first route with a label and arrow. TutorialBase's shared listener then
 * handles the tap.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;
import app.ball3.StageController;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import r4.a_2;

public class SnowTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall projectile = (RollBall) player.getCurrentBall();
        RollBall reserveBall = (RollBall) player.getNextBall();
        projectile.setState(0);
        reserveBall.setState(3);
        projectile.updateFirst = false;
        reserveBall.updateFirst = false;

        stage.e0(a_2.L(a_2.e(0.5f), new Callback() {
            @Override
            public void run() {
                showSnowHint();
            }
        }));
    }

    @Override
    protected void buildSequence() {
        // Snow ball code 34 sits at the same position the lava tutorial uses for its special ball.
        RollBall snowBall = new RollBall(34);
        pieces.recycle(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                new RollBall(3),
                snowBall,
                new RollBall(3),
                new RollBall(0),
                new RollBall(1)
        );
    }

    void showSnowHint() {
        StageController track = routes[0];
        // Holds the enemy count, so the route needs five or more enemies for the lookup below.
        int lastIndex = track.getEnemyCount();

        RollBall targetBall = (RollBall) track.getEnemies().get(lastIndex - 5);
        m_2 ballPos = new m_2(targetBall.I0(1), targetBall.K0(1));

        GuideOverlay overlay = new GuideOverlay();
        stage.P1(overlay);
        overlay.Q1(ballPos.a, ballPos.b, 120, 120);

        addGuideLabel(S.guide.snow, 300, 110, ballPos.a, ballPos.b);
        addArrow(ballPos.a, ballPos.b, 45);

        overlay.visibilityListener = createTapListener(ballPos);
    }
}
