/*
 * Teaches caged pieces. buildSequence places an eleven-piece run whose sixth piece is an id-0 ball
 * with cage level 1. setupSteps sets the player balls to states 0 and 3 and calls spawnCage half a
 * second later. spawnCage highlights point 1 of the sixth enemy from the end of the first route
 * and hands tap handling to createTapListener.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.Vector2;
import actions.Actions;

public class CageTutorial extends TutorialBase {
    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(0);
        right.setState(3);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnCage();}}));
    }

    @Override
    protected void buildSequence() {
        RollBall cage = new RollBall(0);
        // The cage level is set on the same instance that setPieces receives next.
        cage.attachments.setCageLevel(1);
        pieces.setPieces(new RollBall(1),new RollBall(1),new RollBall(1),new RollBall(0),new RollBall(0),cage,new RollBall(0),new RollBall(0),new RollBall(3),new RollBall(3),new RollBall(1));
    }

    void spawnCage() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        // At least six enemies must exist for N - 6 to be a valid index.
        RollBall cage = c0.getEnemies().get(N - 6);
        Vector2 choice = new Vector2(cage.getPointX(1), cage.getPointY(1));
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choice.x, choice.y, 120, 120);
        addGuideLabel(S.guide.cage, 300, 110, choice.x, choice.y);
        addArrow(choice.x, choice.y, 45);
        // The base class's tap listener takes over, with choice as the tap target.
        g.visibilityListener = createTapListener(choice);
    }
}
