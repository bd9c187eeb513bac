/*
 * Draws a ball by placing one shared image actor at the ball's position and drawing it; the first
 * constructor call creates the image at size 60.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import app.effect.BubbleEffects;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BubbleBallRenderer extends BallRenderer
{
    private static Image bubbleImage;

    public BubbleBallRenderer()
    {
        if (bubbleImage == null)
        {
            bubbleImage = ResourceManager.createSpriteActor(
                    "images/game/balleffect/ball_bubble/nei-paopaoqiu.png");
            BubbleEffects.applySize(bubbleImage, 60);
        }
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        // The image is shared, so its position is set from the actor on every draw before drawing.
        actor.renderTo(bubbleImage);
        bubbleImage.draw(batch, alpha);
    }
}
