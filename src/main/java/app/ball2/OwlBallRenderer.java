/*
 * Draws a ball with one animated sprite that all instances share, posed at each actor's elapsed
 * time and centered on the owning ball before drawing. The first constructor call creates the
 * sprite.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.spine.AnchoredSprite;
import app.spine2.SpineData;
import game.util.SceneUtil;

public class OwlBallRenderer extends BallRenderer
{
    private static AnchoredSprite owlAnim;
    private static SpineData.Track owlTrack;

    public OwlBallRenderer()
    {
        if (owlAnim == null)
        {
            owlAnim = ResourceManager.createAnimation("images/game/balleffect/ball_owl/cat.json");
            owlAnim.setItemIndex(1, true);
            owlTrack = owlAnim.getScene().getTracks().get(0);
        }
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        // The shared sprite's origin is reset for each ball, because each draw uses a different
        // owner.
        SceneUtil.setOriginToCenterOf(owlAnim, actor.owner);

        owlTrack.setTime(actor.getElapsed());
        // Zero delta applies the pose from the track time without advancing the animation.
        owlAnim.act(0);
        actor.renderTo(owlAnim);
        owlAnim.draw(batch, alpha);
    }
}
