/*
 * Teaches the piece built with id 35 in a single tap. setupSteps puts both player balls in state 0
 * and, half a second later, calls spawnBubble. spawnBubble shows the overlay, a label and an arrow
 * at point 1 of the fifth enemy from the end of the first route. An accepted tap fires a ball
 * there, puts both player balls back in state 0 and schedules finishGuide.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import math.Vector2;
import actions.Actions;

public class BubbleTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(0);
        right.setState(0);
        left.updateFirst = false;
        right.updateFirst = false;
        // The method reference runs spawnBubble from the stage's action queue after 0.5 s.
        stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(this::spawnBubble)));
    }

    @Override
    protected void buildSequence() {
        RollBall bubble = new RollBall(35);
        pieces.setPieces(new RollBall(1),new RollBall(1),new RollBall(1),new RollBall(3),bubble,new RollBall(3),new RollBall(0),new RollBall(1));
    }

    void spawnBubble() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        // The enemy is counted from the end of the list, so at least five enemies are needed.
        RollBall bubble = c0.getEnemies().get(N - 5);
        Vector2 choice = new Vector2(bubble.getPointX(1), bubble.getPointY(1));
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choice.x, choice.y, 120, 120);
        addGuideLabel(S.guide.bubble, 300, 110, choice.x, choice.y);
        addArrow(choice.x, choice.y, 45);
        g.visibilityListener = visible -> {
            if (!visible) return;
            if (stage.isBusy()) return;
            screen.getTouchController().moveBall(choice.x, choice.y);
            screen.getTouchController().spawnBall();
            RollBall left = (RollBall) player.getFirstBall();
            RollBall right = (RollBall) player.getSecondBall();
            // The states are set again after spawnBall, so the next shot starts with both balls in
            // state 0 again.
            left.setState(0);
            right.setState(0);
            // finishGuide runs only after the 0.1 pause and the half-second delay have both
            // completed.
            stage.addAction(Actions.sequence(Actions.pause(0.1f), Actions.delay(0.5f), Actions.run(this::finishGuide)));
        };
    }
}
