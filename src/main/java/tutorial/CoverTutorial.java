/*
 * Teaches covered pieces. buildSequence gives the fifth of eight pieces, an id-1 ball, a chomper
 * level of 1. setupSteps sets the player balls to states 0 and 3 and calls spawnCover half a
 * second later. spawnCover highlights point 1 of the fifth enemy from the end of the first route
 * and relies on createTapListener for the tap.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.Vector2;
import actions.Actions;

public class CoverTutorial extends TutorialBase {

    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(0);
        right.setState(3);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnCover();}}));
    }

    @Override
    protected void buildSequence() {
        RollBall cover = new RollBall(1);
        // The level is set on the same instance that setPieces receives.
        cover.attachments.setChomperLevel(1);
        pieces.setPieces(new RollBall(1),new RollBall(1),new RollBall(1),new RollBall(3),cover,new RollBall(3),new RollBall(0),new RollBall(1));
    }

    void spawnCover() {
        StageController c0 = routes[0];
        int N = c0.getEnemyCount();
        // N - 5 requires at least five enemies.
        RollBall cover = c0.getEnemies().get(N - 5);
        Vector2 choice = new Vector2(cover.getPointX(1), cover.getPointY(1));
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(choice.x, choice.y, 120, 120);
        addGuideLabel(S.guide.cover, 300, 110, choice.x, choice.y);
        addArrow(choice.x, choice.y, 45);
        // The tap target handed to the shared listener is choice.
        g.visibilityListener = createTapListener(choice);
    }
}
