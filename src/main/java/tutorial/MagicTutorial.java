/*
 * Sets up the magic tutorial. There are eight pieces, one of them built with 92, and both RollBall
 * objects are given fixed states. A callback through stage.e0 then runs showMagicHint, which
 * places the guide, label and arrow halfway between two enemies of routes[0] and hands taps to
 * createTapListener.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import app.ball3.StageController;

public class MagicTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall player = (RollBall) this.player.getPaused();
        RollBall enemy = (RollBall) this.player.isRollable();
        player.setState( 1 );
        enemy.setState( 3 );
        player.updateFirst = false;
        enemy.updateFirst = false;

        stage.e0( r4.a_2.L( r4.a_2.e( 0.5f ), new Callback() {
            @Override public void run() { showMagicHint(); }
            } ) );
    }

    @Override
    protected void buildSequence() {
        pieces.setBalls( new RollBall( 1 ), new RollBall( 1 ), new RollBall( 1 ), new RollBall( 92 ), new RollBall( 0 ), new RollBall( 3 ), new RollBall( 3 ), new RollBall( 1 ) );
    }

    void showMagicHint() {
        StageController sc = routes[0];
        int n = sc.getEnemyCount();
        m_2 anchorGuide = new m_2();
        // These are the second and third enemies from the end: with n = 8 they are indices 6 and
        // 5, and fewer than three enemies makes n - 3 negative.
        RollBall t1 = sc.getEnemies().get( n - 2 );
        RollBall t2 = sc.getEnemies().get( n - 3 );
        m_2 v1 = new m_2( t1.I0( 1 ), t1.K0( 1 ) );
        m_2 v2 = new m_2( t2.I0( 1 ), t2.K0( 1 ) );
        // v1.a = 40 and v2.a = 80 give 40 + 40 / 2 = 60; b follows the same rule.
        anchorGuide.a = v1.a + (v2.a - v1.a) / 2f;
        anchorGuide.b = v1.b + (v2.b - v1.b) / 2f;

        GuideOverlay guide = new GuideOverlay();
        stage.addGuide( guide );
        guide.show( anchorGuide.a, anchorGuide.b, 120, 120 );
        addGuideLabel( S.guide.magic, 480, 110, anchorGuide.a, anchorGuide.b );
        addArrow( anchorGuide.a, anchorGuide.b, 45 );
        guide.visibilityListener = createTapListener( anchorGuide );
    }
}
