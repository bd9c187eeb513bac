/*
 * Runs a two-tap flower tutorial. setupSteps fixes the states of both RollBall objects and hands
 * stage.e0 a callback to showFlowerHint. showFlowerHint shows the guide at the midpoint of the
 * last two enemies of routes[0] and sends visibility changes to onFlowerConfirm. The first
 * accepted confirmation moves and spawns a ball at that point and calls showStep with the second
 * midpoint. The next one hands stage.e0 a FlowerTutorialRestart, which calls finishGuide.
 * introDone is the only state kept between taps.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import s4.e;

import app.ball3.StageController;

import ui.widgets.StyledLabel;

public class FlowerTutorial extends TutorialBase {

    /**
     * Stays false until the first accepted confirmation, and decides whether onFlowerConfirm shows
     * the next step or ends the tutorial.
     */
    boolean introDone = false;

    @Override
    protected void setupSteps() {
        RollBall player = (RollBall) this.player.getPaused();
        RollBall enemy = (RollBall) this.player.isRollable();
        player.setState( 0 );
        enemy.setState( 0 );
        player.updateFirst = false;
        enemy.updateFirst = false;

        stage.e0( r4.a_2.L( r4.a_2.e( 0.5f ), new Callback() {
            @Override public void run() { showFlowerHint(); }
            } ) );
    }

    @Override
    protected void buildSequence() {
        RollBall flower = new RollBall( 36 );
        pieces.setBalls( new RollBall( 0 ), new RollBall( 0 ), flower, new RollBall( 0 ), new RollBall( 0 ), new RollBall( 1 ) );
    }

    /**
     * Returns early when visible is false or the stage is busy, so those calls neither spawn a
     * ball nor change introDone; visible must not be null, because !visible unboxes it.
     */
    private void onFlowerConfirm(m_2 anchorGuide, StyledLabel[] guideLabel, e[] guideButton, GuideOverlay guide, m_2 anchor, Boolean visible) {
        if (!visible) return;
                if (stage.isBusy()) return;
                screen.getTouchController().moveBall( anchorGuide.a, anchorGuide.b );
                screen.getTouchController().spawnBall();
                // The one-element arrays are also passed to showStep, so the label and arrow
                // hidden here are whichever ones sit in slot 0 at the time of the tap.
                guideLabel[0].hide();
                guideButton[0].c1();
                if (!introDone) {
                    introDone = true;
                    showStep( 3, S.guide.flower, guideLabel, guideButton, guide, anchor, anchorGuide );
                } else {
                    stage.e0( r4.a_2.M( r4.a_2.h( 0.1f ), r4.a_2.e( 0.5f ), new FlowerTutorialRestart( this ) ) );
                }
            }

    void showFlowerHint() {
        StageController sc = routes[0];
        int n = sc.getEnemyCount();
        // f1 to f4 are the last four enemies: with n = 6 they are indices 5, 4, 3 and 2, and n
        // below 4 gives a negative index.
        RollBall f1 = sc.getEnemies().get( n - 1 );
        RollBall f2 = sc.getEnemies().get( n - 2 );
        RollBall f3 = sc.getEnemies().get( n - 3 );
        RollBall f4 = sc.getEnemies().get( n - 4 );

        // The first tap lands on anchorGuide; anchor only reaches showStep for the second step.
        m_2 anchorGuide = midpoint( f1, f2 );
        m_2 anchor = midpoint( f3, f4 );

        GuideOverlay guide = new GuideOverlay();
        stage.addGuide( guide );
        guide.show( anchorGuide.a, anchorGuide.b, 120, 120 );

        StyledLabel[] guideLabel = new StyledLabel[]{ addGuideLabel( S.guide.flower, 480, 110, anchorGuide.a, anchorGuide.b ) };
        e[] guideButton = new e[]{ addArrow( anchorGuide.a, anchorGuide.b, 45 ) };
        guide.visibilityListener = visible -> onFlowerConfirm( anchorGuide, guideLabel, guideButton, guide, anchor, visible );
    }
}
