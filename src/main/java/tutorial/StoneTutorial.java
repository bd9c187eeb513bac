/*
 * Teaches the id-20 piece. setupSteps sets the player balls to states 1 and 0 and calls spawnStone
 * half a second later. spawnStone computes the point halfway between point 1 of the second and
 * third enemies from the end of the first route. It shows the overlay, a wide label and an arrow
 * there, and createTapListener handles the tap.
 */
package tutorial;

import app.ball.RollBall;
import app.ball3.StageController;
import com.badlogic.gdx.constants.S;
import game.effects.GuideOverlay;
import callback.Callback;
import math.Vector2;
import actions.Actions;

public class StoneTutorial extends TutorialBase {
    @Override
    protected void setupSteps() {
        RollBall left = (RollBall) player.getFirstBall();
        RollBall right = (RollBall) player.getSecondBall();
        left.setState(1);
        right.setState(0);
        left.updateFirst = false;
        right.updateFirst = false;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){@Override public void invoke(){spawnStone();}}));
    }

    @Override
    protected void buildSequence() {
        // Only the id-20 piece differs from the plain colours; no reference to it is kept.
        pieces.setPieces(new RollBall(1),new RollBall(1),new RollBall(1),new RollBall(20),new RollBall(0),new RollBall(0),new RollBall(1),new RollBall(1));
    }

    void spawnStone() {
        StageController c0 = routes[0];
        // p is filled in below and becomes the tap target handed to createTapListener.
        int N = c0.getEnemyCount(); Vector2 p = new Vector2();
        // At least three enemies are needed for N - 3.
        RollBall target = c0.getEnemies().get(N - 2);
        RollBall prev = c0.getEnemies().get(N - 3);
        Vector2 pos = new Vector2(target.getPointX(1), target.getPointY(1));
        Vector2 ppos = new Vector2(prev.getPointX(1), prev.getPointY(1));
        // Point halfway between the two balls
        p.x = pos.x + (ppos.x - pos.x)/2.0f;
        // For example, pos (100, 200) and ppos (140, 260) give p = (120, 230).
        p.y = pos.y + (ppos.y - pos.y)/2.0f;
        GuideOverlay g = new GuideOverlay();
        stage.addActor(g);
        g.show(p.x, p.y, 120, 120);
        addGuideLabel(S.guide.stone,480,110,p.x, p.y);
        addArrow(p.x, p.y,45);
        g.visibilityListener = createTapListener(p);
    }
}
