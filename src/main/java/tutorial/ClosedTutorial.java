/*
 * Walks the player through a closed piece in three taps. buildSequence keeps the fifth of eight
 * id-0 pieces in anchor and marks it closed. spawnClosed highlights the midpoint of the fourth and
 * fifth enemies from the end of the first route. Each accepted tap removes the current label and
 * arrow and acts according to step. It then re-adds label, arrow and overlay at the updated choice
 * and increments step. Step 1 opens anchor without firing; step 2 fires and schedules finishGuide.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.Vector2;
import actions.Actions;
import widget.Button;
import ui.widgets.StyledLabel;

import java.util.concurrent.atomic.AtomicReference;

public class ClosedTutorial extends TutorialBase {
    /**
     * Counts accepted taps. It is read and incremented only inside the listener set by
     * spawnClosed.
     */
    int step = 0;
    /**
     * Kept from buildSequence so the listener can call removeClosed on the same instance later.
     */
    RollBall anchor;

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(0);
        right.setState(0);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnClosed();}}));
    }

    @Override
    protected void buildSequence() {
        anchor = new RollBall(0);
        anchor.attachments.showClosed();
        pieces.setPieces(new RollBall(0),new RollBall(0),new RollBall(0),new RollBall(0),anchor,new RollBall(0),new RollBall(0),new RollBall(0));
    }

    void spawnClosed() {
        StageController c0 = routes[0];
        // N is fixed here; the listener's later indices N - 5 and N - 6 are relative to this
        // count, not to the list's size at tap time.
        int N = c0.getEnemyCount();
        RollBall g2 = c0.getEnemies().get(N - 4);
        RollBall g3 = c0.getEnemies().get(N - 5);
        Vector2 choice = midpoint(g2,g3);
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choice.x, choice.y, 120, 120);
        // The AtomicReference holders let the lambda swap in new labels and arrows while the
        // captured variables stay effectively final.
        AtomicReference<StyledLabel> labelRef = new AtomicReference<>(addGuideLabel(S.guide.closed, 300, 110, choice.x, choice.y));
        AtomicReference<Button> arrowRef = new AtomicReference<>(addArrow(choice.x, choice.y, 45));
        // Each tap advances one step and moves the hint to the next target
        g.visibilityListener = (visible) -> {
            if (!visible) return;
            if (stage.isBusy()) return;
            labelRef.get().remove();
            arrowRef.get().remove();
            if (step == 0) {
                screen.getTouchController().moveBall(choice.x, choice.y);
                screen.getTouchController().spawnBall();
                RollBall g4b = c0.getEnemies().get(N - 5);
                // choice is changed in place, and the label, arrow and overlay added below read
                // the same vector.
                choice.set(g4b.getPointX(1), g4b.getPointY(1));
            } else if (step == 1) {
                // This step fires no ball; it only opens the anchor and moves the target to the
                // gap beside it.
                anchor.attachments.removeClosed();
                RollBall after = c0.getEnemies().get(N - 5);
                RollBall before = c0.getEnemies().get(N - 6);
                choice.set(midpoint(after, before));
            } else if (step == 2) {
                screen.getTouchController().moveBall(choice.x, choice.y);
                screen.getTouchController().spawnBall();
                stage.addAction(Actions.sequence(Actions.pause(0.1f), Actions.delay(0.5f), new Callback(){@Override public void invoke(){finishGuide();}}));
            }
            // This runs after every branch, so the hint is re-added at choice even on the tap that
            // schedules finishGuide.
            labelRef.set(addGuideLabel(S.guide.closed, 300, 110, choice.x, choice.y));
            arrowRef.set(addArrow(choice.x, choice.y, 45));
            g.show(choice.x, choice.y, 120, 120);
            step++;
        };
    }
}
