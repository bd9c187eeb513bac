/*
 * Sets up the ice tutorial. buildSequence supplies eight pieces, the fifth built with 0 and its
 * attachments set to level 1. setupSteps fixes the states of both RollBall objects and hands
 * stage.e0 a callback to showIceHint. showIceHint centres the guide, label and arrow on a single
 * enemy of routes[0] and leaves taps to createTapListener.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import app.ball3.StageController;

public class IceTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall player = (RollBall) this.player.getPaused();
        RollBall enemy = (RollBall) this.player.isRollable();
        player.setState( 0 );
        enemy.setState( 3 );
        player.updateFirst = false;
        enemy.updateFirst = false;

        stage.e0( r4.a_2.L( r4.a_2.e( 0.5f ), new Callback() {
            @Override public void run() { showIceHint(); }
            } ) );
    }

    @Override
    protected void buildSequence() {
        RollBall flower = new RollBall( 0 );
        flower.attachments.setLevel( 1 );
        pieces.setBalls( new RollBall( 1 ), new RollBall( 1 ), new RollBall( 1 ), new RollBall( 3 ), flower, new RollBall( 3 ), new RollBall( 0 ), new RollBall( 1 ) );
    }

    void showIceHint() {
        StageController sc = routes[0];
        int n = sc.getEnemyCount();
        // One enemy rather than a midpoint: with n = 8 this is index 3, and n below 5 gives a
        // negative index.
        RollBall iceball = sc.getEnemies().get( n - 5 );
        m_2 anchor = new m_2( iceball.I0( 1 ), iceball.K0( 1 ) );

        GuideOverlay guide = new GuideOverlay();
        stage.addGuide( guide );
        guide.show( anchor.a, anchor.b, 120, 120 );

        addGuideLabel( S.guide.ice, 300, 110, anchor.a, anchor.b );
        addArrow( anchor.a, anchor.b, 45 );
        guide.visibilityListener = createTapListener( anchor );
    }
}
