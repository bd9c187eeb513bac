/*
 * Teaches the piece built with id 47. buildSequence lays out five pieces with it in the middle.
 * setupSteps fixes the two player balls in states 0 and 1 and, half a second later, calls
 * spawnBirdEgg. spawnBirdEgg highlights the midpoint of the last two enemies on the first route.
 * The first accepted tap fires a ball there and passes the second midpoint to showStep; the second
 * schedules finishGuide.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.m_2;
import actions.Actions;
import s4.e;
import ui.widgets.StyledLabel;

public class BirdEggTutorial extends TutorialBase {
    /**
     * Set by the first accepted tap, so that the next accepted tap finishes the guide instead of
     * showing another step.
     */
    boolean introDone = false;
    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(0);
        right.setState(1);
        left.updateFirst = false;
        right.updateFirst = false;
        // spawnBirdEgg reads enemy positions, so it runs from the stage's action queue after a
        // half-second delay rather than inside setupSteps.
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnBirdEgg();}}));
    }

    @Override
    protected void buildSequence() {
        RollBall bird = new RollBall(47);
        pieces.setPieces(new RollBall(0),new RollBall(0),bird,new RollBall(1),new RollBall(1));
    }

    void spawnBirdEgg() {
        StageController c0 = routes[0];
        // Indices are counted from the end of the list, so at least four enemies must be present.
        int N = c0.getEnemyCount();
        RollBall g1 = c0.getEnemies().get(N - 1);
        RollBall g2 = c0.getEnemies().get(N - 2);
        RollBall b3 = c0.getEnemies().get(N - 3);
        RollBall m4 = c0.getEnemies().get(N - 4);
        m_2 choiceA = midpoint(g1, g2);
        m_2 choiceB = midpoint(b3, m4);
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choiceA.a, choiceA.b, 120, 120);
        StyledLabel[] labels = new StyledLabel[]{ addGuideLabel(S.guide.birdEgg, 480, 110, choiceA.a, choiceA.b) };
        e[] arrows = new e[]{ addArrow(choiceA.a, choiceA.b, 45) };
        // The listener captures choiceA, so every accepted tap, including the one after showStep,
        // moves and fires at the first midpoint.
        g.visibilityListener = visible -> {
            if (!visible) return;
            // A tap while the stage is busy is dropped and leaves introDone unchanged.
            if (stage.isBusy()) return;
            screen.getTouchController().moveBall(choiceA.a, choiceA.b);
            screen.getTouchController().spawnBall();
            labels[0].remove();
            arrows[0].c1();
            if (!introDone) {
                introDone = true;
                showStep(3, S.guide.birdEgg, labels, arrows, g, choiceB, choiceA);
            } else {
                stage.addAction(Actions.sequence(Actions.pause(0.1f), Actions.delay(0.5f), new Callback(){@Override public void invoke(){finishGuide();}}));
            }
        };
    }
}
