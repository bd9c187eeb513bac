/*
 * Teaches colour-changing pieces. buildSequence gives the fifth of eight pieces a colour-change
 * time of 4.0. setupSteps puts both player balls in state 3 and calls spawnColorChange half a
 * second later. That method highlights point 1 of the fifth enemy from the end of the first route
 * and gives tap handling to createTapListener.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.Vector2;
import actions.Actions;

public class ColorChangeTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(3);
        right.setState(3);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnColorChange();}}));
    }

    @Override
    protected void buildSequence() {
        RollBall change = new RollBall(3);
        // The time is set on the same instance that setPieces receives.
        change.setColorChangeTime(4.0f);
        pieces.setPieces(new RollBall(1),new RollBall(1),new RollBall(1),new RollBall(3),change,new RollBall(3),new RollBall(0),new RollBall(1));
    }

    void spawnColorChange() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        // Counting from the end requires at least five enemies on the first route.
        RollBall change = c0.getEnemies().get(N - 5);
        Vector2 choice = new Vector2(change.getPointX(1), change.getPointY(1));
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choice.x, choice.y, 120, 120);
        addGuideLabel(S.guide.colorChange, 300, 110, choice.x, choice.y);
        addArrow(choice.x, choice.y, 45);
        // The shared base-class listener handles the tap, aimed at choice.
        g.visibilityListener = createTapListener(choice);
    }
}
