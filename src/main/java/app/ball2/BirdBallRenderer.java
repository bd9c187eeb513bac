/*
 * Draws a ball with one animated sprite that all instances share and that is built by the first
 * constructor call. Each render poses the sprite at the actor's own elapsed time, so balls at
 * different times can share it.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.spine.AnchoredSprite;
import app.spine2.SpineData;

public class BirdBallRenderer extends BallRenderer
{
    private static AnchoredSprite birdAnim;
    private static SpineData.Track birdTrack;

    public BirdBallRenderer()
    {
        if (birdAnim == null)
        {
            birdAnim = ResourceManager.createAnimation("images/game/balleffect/ball_bird/niaoqiu.json");
            birdAnim.setItemIndex(1, true);
            birdTrack = birdAnim.getScene().getTracks().get(0);
        }
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        birdTrack.setTime(actor.getElapsed());
        // Acting with zero delta applies the pose from the track time without advancing the
        // animation.
        birdAnim.act(0);
        actor.renderTo(birdAnim);
        birdAnim.draw(batch, alpha);
    }
}
