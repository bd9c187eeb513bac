/*
 * Draws an animated lightning sprite while the owner's flags are 0, and otherwise a static
 * texture. Each instance has its own sprite and track, and the animation is posed at the actor's
 * elapsed time instead of being advanced per tick.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.spine.AnchoredSprite;
import app.spine2.SpineData;

public class LightningBallRenderer extends BallRenderer
{
    TextureRegion lightningImage;
    AnchoredSprite lightningAnim;
    SpineData.Track lightningTrack;
    public LightningBallRenderer()
    {
        lightningImage = ResourceManager.loadTexture("images/game/ingame/ballappend/nei-huoqiu.png");
        lightningAnim = ResourceManager.createAnimation("images/game/ingame/ballappend/lightning/sd-daiji-dongxiao.json");
        lightningAnim.setItemIndex(0, true);
        lightningTrack = lightningAnim.getScene().getTracks().get(0);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        if (actor.owner.flags == 0)
        {
            // The track time is set from the actor's elapsed time, and acting with zero delta
            // applies that pose without advancing it.
            lightningTrack.setTime(actor.getElapsed());
            lightningAnim.act(0);
            actor.renderTo(lightningAnim);
            lightningAnim.draw(batch, alpha);
        }
        else
        {
            // Any nonzero flags value uses the static image, drawn with rotation because
            // fadeEnabled stays true.
            renderTexture(lightningImage, actor, batch, alpha);
        }
    }
}
