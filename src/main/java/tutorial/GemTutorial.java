/*
 * Runs a one-tap gem tutorial. setupSteps fixes the state of the single RollBall taken from
 * player.getPaused and hands stage.e0 a callback to showGemHint. showGemHint shows the guide,
 * label and arrow at the midpoint of the last two enemies of routes[0] and sends visibility
 * changes to onGemConfirm. onGemConfirm moves and spawns a ball there, then hands stage.e0 a
 * GemTutorialRestart that calls finishGuide.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import app.ball3.StageController;

public class GemTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall player = (RollBall) this.player.getPaused();
        player.setState( 0 );
        player.updateFirst = false;

        stage.e0( r4.a_2.L( r4.a_2.e( 0.5f ), new Callback() {
            @Override public void run() { showGemHint(); }
            } ) );
    }

    @Override
    protected void buildSequence() {
        RollBall flower = new RollBall( 42 );
        pieces.setBalls( new RollBall( 0 ), new RollBall( 0 ), flower, new RollBall( 1 ) );
    }

    /**
     * Returns early when visible is false or the stage is busy; nothing tracks a phase, so the
     * first accepted call ends the tutorial.
     */
    private void onGemConfirm(m_2 anchorGuide, Boolean visible) {
        if (!visible) return;
        if (stage.isBusy()) return;
        screen.getTouchController().moveBall( anchorGuide.a, anchorGuide.b );
        screen.getTouchController().spawnBall();
        stage.e0( r4.a_2.M( r4.a_2.h( 0.1f ), r4.a_2.e( 0.5f ), new GemTutorialRestart( this ) ) );
    }

    void showGemHint() {
        StageController sc = routes[0];
        int n = sc.getEnemyCount();
        RollBall f1 = sc.getEnemies().get( n - 1 );
        RollBall f2 = sc.getEnemies().get( n - 2 );

        m_2 anchorGuide = midpoint( f1, f2 );

        GuideOverlay guide = new GuideOverlay();
        stage.addGuide( guide );
        guide.show( anchorGuide.a, anchorGuide.b, 120, 120 );

        addGuideLabel( S.guide.gem, 480, 110, anchorGuide.a, anchorGuide.b );
        addArrow( anchorGuide.a, anchorGuide.b, 45 );
        guide.visibilityListener = visible -> onGemConfirm( anchorGuide, visible );
    }
}
