/*
 * Teaches the piece built with id 62 in three taps. The first two taps follow the pattern of the
 * other guides. After the second tap, input is disabled and the HUD hidden for a second. Then
 * waitForMatch polls isNearby on an action attached to target until the ball ahead of it comes
 * close. It then restores input and the HUD, recomputes lastPos from the current last two enemies
 * and shows the final step. The third tap schedules finishGuide.
 */
package tutorial;

import app.ads2.BallList;
import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.m_2;
import scene.Action;
import actions.Actions;
import s4.e;
import ui.widgets.StyledLabel;

public class WoodTutorial extends TutorialBase {
    /**
     * 0 before the first accepted tap, 1 before the second, 2 afterwards.
     */
    int step = 0;
    /**
     * Read by the listener at each tap, and reassigned by waitForMatch before the last step.
     */
    m_2 lastPos;
    /**
     * The id-62 piece from buildSequence, looked up on every route by isNearby.
     */
    RollBall target;

    // True once the ball in front of the target has come within 30 of it on any route
    private boolean isNearby() {
        for (StageController c : routes) {
            BallList<RollBall> enemies = c.getEnemies();
            if (enemies.contains(target, true)) {
                // This assumes target is not first in its list, since index 0 would make this
                // index -1.
                RollBall before = enemies.get(enemies.indexOf(target, true) - 1);
                // For example, target at index 120 and the ball before it at 95 give 25, which is
                // within 30; 131 against 95 gives 36 and keeps waiting.
                if (target.getIndex() - before.getIndex() <= 30) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A named entry point that the delayed action calls to start the polling.
     */
    private void resume(StyledLabel[] labels, e[] arrows, GuideOverlay g) {
        waitForMatch(labels, arrows, g);
    }

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(3);
        right.setState(3);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnWood();}}));
    }

    @Override
    protected void buildSequence() {
        target = new RollBall(62);
        pieces.setPieces(new RollBall(3),new RollBall(3),target,new RollBall(3),new RollBall(3),new RollBall(1),new RollBall(1),new RollBall(3));
    }

    void spawnWood() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        RollBall g1 = c0.getEnemies().get(N - 1);
        RollBall g2 = c0.getEnemies().get(N - 2);
        RollBall b3 = c0.getEnemies().get(N - 3);
        RollBall m4 = c0.getEnemies().get(N - 4);
        lastPos = midpoint(g1,g2);
        m_2 other = midpoint(b3,m4);
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        StyledLabel[] labels = new StyledLabel[]{ addGuideLabel(S.guide.wood, 480,110,lastPos.a, lastPos.b) };
        e[] arrows = new e[]{ addArrow(lastPos.a, lastPos.b,45) };
        g.show(lastPos.a, lastPos.b, 120, 120);
        g.visibilityListener = (visible) -> {
            if (!visible) return;
            if (stage.isBusy()) return;
            screen.getTouchController().moveBall(lastPos.a, lastPos.b);
            screen.getTouchController().spawnBall();
            for (StyledLabel lbl : labels) lbl.remove();
            for (e b : arrows) b.c1();
            if (step == 0) {
                step = 1;
                showStep(1, S.guide.wood, labels, arrows, g, other, lastPos);
            } else if (step == 1) {
                step = 2;
                // From here until isNearby succeeds, the stage takes no input and the HUD stays
                // hidden.
                stage.setInputEnabled(false);
                screen.getHud().hide();
                // Actions.after delays the start of polling by one second after this tap.
                screen.addAction(Actions.after(1.0f, Actions.run(()->{ resume(labels, arrows, g); })));
            } else {
                stage.addAction(Actions.sequence(Actions.pause(0.1f), Actions.delay(0.5f), new Callback(){@Override public void invoke(){finishGuide();}}));
            }
        };
    }

    // Checks every frame until the balls close up, then shows the last step
    private void waitForMatch(StyledLabel[] labels, e[] arrows, GuideOverlay g) {
        target.addAction(new Action(){
            @Override
            public boolean act(float delta) {
                // Returning false leaves the action on target so the check repeats; true removes
                // it after the final step is shown.
                if (isNearby()) {
                    screen.getHud().show();
                    stage.setInputEnabled(true);
                    StageController c0 = routes[0];
                    // The current size is used, not the N from spawnWood, so the midpoint comes
                    // from the last two balls present now.
                    int N = c0.getEnemies().size;
                    RollBall g1 = c0.getEnemies().get(N - 1);
                    RollBall g2 = c0.getEnemies().get(N - 2);
                    lastPos = midpoint(g1,g2);
                    // lastPos is reassigned just above, so the final tap fires at this new
                    // midpoint.
                    showStep(3, S.guide.wood, labels, arrows, g, lastPos, lastPos);
                    return true;
                }
                return false;
            }
        });
    }
}
