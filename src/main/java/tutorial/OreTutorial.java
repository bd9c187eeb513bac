/*
 * Runs a three-phase ore tutorial. showOreHint puts the guide, label and arrow at the midpoint of
 * the last two enemies of routes[0], stores that point in the anchor field and sends visibility
 * changes to onOreConfirm. Each accepted confirmation moves and spawns a ball at the anchor field.
 * Phase 0 calls showStep; phase 1 disables input, clears the stage controller and schedules
 * waitForOreMatch; any later phase hands stage.e0 an OreTutorialRestart that calls finishGuide.
 * waitForOreMatch gives oreTile.e0 a check that returns false until isOreReady holds, then
 * re-enables input, recomputes anchor and shows step 3.
 */
package tutorial;

import com.badlogic.gdx.constants.S;

import app.ball.RollBall;

import event.Callback;

import game.effects.GuideOverlay;

import math.m_2;

import s4.e;

import app.ads2.s_2;

import app.ball3.StageController;

import ui.widgets.StyledLabel;

public class OreTutorial extends TutorialBase {

    /**
     * Where confirmation taps land. It is set by showOreHint and replaced in waitForOreMatch, so
     * taps after step 3 use the new midpoint.
     */
    m_2 anchor;

    int phase = 0; // number of confirm steps taken so far

    /**
     * For each route where enemies.g(oreTile, true) holds, compares oreTile.getIndex() with
     * getIndex() of the entry one before position i(oreTile, true). A gap of 30 or less returns
     * true: for example, 52 - 25 = 27 passes and 52 - 20 = 32 does not.
     */
    private boolean isOreReady() {
        for (StageController route : routes) {
            s_2<RollBall> enemies = route.getEnemies();
            if (enemies.g( oreTile, true )) {
                RollBall before = enemies.get( enemies.i( oreTile, true ) - 1 );
                if (oreTile.getIndex() - before.getIndex() <= 30) return true;
            }
        }
        return false;
    }

    private void retryWait(StyledLabel[] guideLabel, e[] guideButton, GuideOverlay guide) {
        waitForOreMatch( guideLabel, guideButton, guide );
    }

    private void onOreConfirm(StyledLabel[] guideLabel, e[] guideButton, GuideOverlay guide, m_2 anchor, Boolean visible) {
        if (!visible) return;
        if (stage.isBusy()) return;

        // Taps go to the anchor field, not the anchor parameter; the parameter only reaches
        // showStep in phase 0.
        m_2 pos = this.anchor;
        screen.getTouchController().moveBall( pos.a, pos.b );
        screen.getTouchController().spawnBall();
        guideLabel[0].hide();
        guideButton[0].c1();
        // Each accepted tap advances phase from 0 to 1 to 2, and any value above 1 ends the
        // tutorial.
        if (phase == 0) {
            phase = 1;
            showStep( 1, S.guide.ore, guideLabel, guideButton, guide, anchor, this.anchor );
        } else if (phase == 1) {
            phase = 2;
            // Input stays off until the check in waitForOreMatch passes and turns it back on.
            stage.setInputEnabled( false );
            screen.getStageController().clearAll();
            screen.e0( r4.a_2.f( 1f, r4.a_2.D( () -> retryWait( guideLabel, guideButton, guide ) ) ) );
        } else {
            stage.e0( r4.a_2.M( r4.a_2.h( 0.1f ), r4.a_2.e( 0.5f ), new OreTutorialRestart( this ) ) );
        }
    }

    private void waitForOreMatch(StyledLabel[] guideLabel, e[] guideButton, GuideOverlay guide) {
        oreTile.e0( new q4.a_2() {
            @Override
            public boolean a(float delta) {
                if (!isOreReady()) return false;
                screen.getStageController().reset();
                stage.setInputEnabled( true );
                StageController sc = routes[0];
                // Here n comes from getEnemies().b rather than getEnemyCount(); f1 and f2 are the
                // entries at n - 1 and n - 2.
                int n = sc.getEnemies().b;
                RollBall f1 = sc.getEnemies().get( n - 1 );
                RollBall f2 = sc.getEnemies().get( n - 2 );
                // The new midpoint overwrites the field, so the next onOreConfirm moves the ball
                // here; it is also passed to showStep as both anchors.
                anchor = midpoint( f1, f2 );
                showStep( 3, S.guide.ore, guideLabel, guideButton, guide, anchor, anchor );
                return true;
            }
        });
    }

    @Override
    protected void setupSteps() {
        RollBall player = (RollBall) this.player.getPaused();
        RollBall enemy = (RollBall) this.player.isRollable();
        player.setState( 3 );
        enemy.setState( 3 );
        player.updateFirst = false;
        enemy.updateFirst = false;

        stage.e0( r4.a_2.L( r4.a_2.e( 0.5f ), new Callback() {
            @Override public void run() { showOreHint(); }
            } ) );
    }

    @Override
    protected void buildSequence() {
        // Kept in the oreTile field so that isOreReady and waitForOreMatch work with this exact
        // piece later.
        oreTile = new RollBall( 41 );
        pieces.setBalls( new RollBall( 3 ), new RollBall( 3 ), oreTile, new RollBall( 3 ), new RollBall( 3 ), new RollBall( 1 ), new RollBall( 1 ) );
    }

    RollBall oreTile;

    void showOreHint() {
        StageController sc = routes[0];
        int n = sc.getEnemyCount();
        RollBall f1 = sc.getEnemies().get( n - 1 );
        RollBall f2 = sc.getEnemies().get( n - 2 );
        RollBall f3 = sc.getEnemies().get( n - 3 );
        RollBall f4 = sc.getEnemies().get( n - 4 );

        anchor = midpoint( f1, f2 );
        // anchorGuide reaches onOreConfirm only as the anchor argument, which goes to showStep in
        // phase 0.
        m_2 anchorGuide = midpoint( f3, f4 );

        GuideOverlay guide = new GuideOverlay();
        stage.addGuide( guide );
        final StyledLabel[] guideLabel = new StyledLabel[]{ addGuideLabel( S.guide.ore, 480, 110, anchor.a, anchor.b ) };
        final e[] guideButton = new e[]{ addArrow( anchor.a, anchor.b, 45 ) };
        guide.show( anchor.a, anchor.b, 120, 120 );

        guide.visibilityListener = visible -> onOreConfirm( guideLabel, guideButton, guide, anchorGuide, visible );
    }
}
