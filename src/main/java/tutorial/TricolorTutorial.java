/*
 * Teaches the piece built with id 63 in two taps. buildSequence keeps it in marker. spawnTricolor
 * highlights the midpoint of the last two enemies on the first route and prepares the midpoint of
 * the next two. The first accepted tap fires at lastPos and calls showStep with the second
 * midpoint; the second tap schedules finishGuide. The listener reads the lastPos field at tap
 * time, not a captured copy.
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

public class TricolorTutorial extends TutorialBase {
    /**
     * 0 until the first accepted tap, then 1.
     */
    int step = 0;
    /**
     * Read by the listener at each tap as the point to move to and fire at.
     */
    m_2 lastPos;
    /**
     * Holds the id-63 piece created in buildSequence.
     */
    RollBall marker;

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(0);
        right.setState(3);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnTricolor();}}));
    }

    @Override
    protected void buildSequence() {
        marker = new RollBall(63);
        pieces.setPieces(new RollBall(0),new RollBall(0),marker,new RollBall(3),new RollBall(3),new RollBall(0));
    }

    void spawnTricolor() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        RollBall g1 = c0.getEnemies().get(N - 1);
        RollBall g2 = c0.getEnemies().get(N - 2);
        RollBall vA = c0.getEnemies().get(N - 3);
        // Needs at least four enemies, all counted from the end of the list.
        RollBall vB = c0.getEnemies().get(N - 4);
        lastPos = midpoint(g1,g2);
        m_2 other = midpoint(vA,vB);
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        // Each single-element array keeps the same captured reference while its element can be
        // replaced.
        StyledLabel[] labels = new StyledLabel[]{ addGuideLabel(S.guide.tricolor, 480,110,lastPos.a, lastPos.b) };
        e[] arrows = new e[]{ addArrow(lastPos.a, lastPos.b,45) };
        g.show(lastPos.a, lastPos.b, 120, 120);
        g.visibilityListener = (visible) -> {
            if (!visible) return;
            // A tap while the stage is busy is ignored and step does not advance.
            if (stage.isBusy()) return;
            screen.getTouchController().moveBall(lastPos.a, lastPos.b);
            screen.getTouchController().spawnBall();
            for (StyledLabel lbl : labels) lbl.remove();
            for (e b : arrows) b.c1();
            if (step == 0) {
                step = 1;
                // lastPos is passed as the final argument, and the next tap fires at whatever the
                // field holds then.
                showStep(1, S.guide.tricolor, labels, arrows, g, other, lastPos);
            } else {
                stage.addAction(Actions.sequence(Actions.pause(0.1f), Actions.delay(0.5f), new Callback(){@Override public void invoke(){finishGuide();}}));
            }
        };
    }
}
