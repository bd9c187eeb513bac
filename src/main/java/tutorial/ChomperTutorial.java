/*
 * Teaches the piece built with id 64. setupSteps sets the player balls to states 1 and 3 and calls
 * spawnChomper half a second later. spawnChomper highlights point 1 of the third enemy from the
 * end of the first route. It adds a two-line label and an arrow there, then leaves tap handling to
 * createTapListener.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.Vector2;
import actions.Actions;

public class ChomperTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(1);
        right.setState(3);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnChomper();}}));
    }

    @Override
    protected void buildSequence() {
        RollBall chomp = new RollBall(64);
        pieces.setPieces(new RollBall(1),new RollBall(1),chomp,new RollBall(1),new RollBall(1));
    }

    void spawnChomper() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        // At least three enemies are needed for N - 3.
        RollBall chomp = c0.getEnemies().get(N - 3);
        Vector2 choice = new Vector2(chomp.getPointX(1), chomp.getPointY(1));
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choice.x, choice.y, 120, 120);
        // The two step strings share one label, split by a newline, and setMaxWidth(500) is
        // applied to the label that addGuideLabel returns.
        addGuideLabel(S.guide.chomperStep1 + "\n" + S.guide.chomperStep2, 300, 110, choice.x, choice.y).setMaxWidth(500);
        addArrow(choice.x, choice.y, 45);
        g.visibilityListener = createTapListener(choice);
    }
}
