/*
 * Draws a ball as one fixed texture region, loaded from the path given to the constructor, and
 * never rotates it.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageBallRenderer extends BallRenderer
{
    TextureRegion image;

    public ImageBallRenderer(String imagePath)
    {
        image = ResourceManager.loadTexture(imagePath);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        // The actor's own rotation is reset to 0 before drawing, so the image stays upright.
        actor.setRotation(0);
        renderTexture(image, actor, batch, alpha);
    }
}
