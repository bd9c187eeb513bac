/*
 * Three-layer renderer that loads its textures in the constructor and always draws.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;

public class IceBallRenderer extends BallRenderer
{
    public IceBallRenderer()
    {
        ballBase = ResourceManager.loadTexture(
                "images/balls/nei-bingdi.png").getTexture();
        ballFace = ResourceManager.loadTexture(
                "images/balls/nei-binghuawen.png").getTexture();
        ballMask = ResourceManager.loadTexture(
                "images/balls/nei-bingzezhao.png").getTexture();
        // Only the face texture repeats; base and face are filtered linearly, and the mask keeps
        // its settings.
        setRepeatWrap(ballFace);
        setLinearFilter(ballFace);
        setLinearFilter(ballBase);
    }

    @Override
    protected boolean shouldRender(BallActor actor)
    {
        return true;
    }
}
