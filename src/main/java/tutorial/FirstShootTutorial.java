/*
 * Sets up the first-shot tutorial: buildSequence supplies eight RollBall pieces, setupSteps fixes
 * the states of the two RollBall objects taken from player and hands stage.e0 a Callback that
 * calls pointAtTiles, and pointAtTiles shows a GuideOverlay, label and arrow at the point halfway
 * between two enemies of routes[0]. Taps are left to createTapListener through the guide's
 * visibilityListener.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import app.ball3.StageController;

/**
 * Tutorial for the first shot.
 */
public class FirstShootTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall player = (RollBall) this.player.getPaused();
        RollBall enemy = (RollBall) this.player.isRollable();
        player.setState( 0 );
        enemy.setState( 3 );
        player.updateFirst = false;
        enemy.updateFirst = false;

        stage.e0( r4.a_2.L( r4.a_2.e( 0.5f ), new Callback() {
            @Override public void run() { pointAtTiles(); }
            } ) );
    }

    @Override
    protected void buildSequence() {
        pieces.setBalls( new RollBall( 1 ), new RollBall( 1 ), new RollBall( 1 ), new RollBall( 0 ), new RollBall( 0 ), new RollBall( 3 ), new RollBall( 3 ), new RollBall( 1 ) );
    }

    void pointAtTiles() {
        StageController sc = routes[0];
        int n = sc.getEnemyCount();
        m_2 anchorGuide = new m_2();
        // Counting from the end of the enemy list: with n = 8, t1 is index 4 and t2 is index 3,
        // and n below 5 makes the second index negative.
        RollBall t1 = sc.getEnemies().get( n - 4 );
        RollBall t2 = sc.getEnemies().get( n - 5 );
        m_2 v1 = new m_2( t1.I0( 1 ), t1.K0( 1 ) );
        m_2 v2 = new m_2( t2.I0( 1 ), t2.K0( 1 ) );
        // Halfway between the two values: v1.a = 100 and v2.a = 300 give 100 + 200 / 2 = 200; b is
        // worked out the same way.
        anchorGuide.a = v1.a + (v2.a - v1.a) / 2f;
        anchorGuide.b = v1.b + (v2.b - v1.b) / 2f;

        GuideOverlay guide = new GuideOverlay();
        stage.addGuide( guide );
        guide.show( anchorGuide.a, anchorGuide.b, 120, 120 );
        addGuideLabel( S.guide.firstShoot, 300, 110, anchorGuide.a, anchorGuide.b );
        addArrow( anchorGuide.a, anchorGuide.b, 45 );
        guide.visibilityListener = createTapListener( anchorGuide );
    }
}
