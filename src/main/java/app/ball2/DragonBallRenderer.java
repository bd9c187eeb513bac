/*
 * Three-layer renderer that loads its textures in the constructor and draws only while the owner's
 * roll index is above zero.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;

public class DragonBallRenderer extends BallRenderer
{
    public DragonBallRenderer()
    {
        ballBase = ResourceManager.loadTexture(
                "images/balls/longzi-di.png").getTexture();
        ballFace = ResourceManager.loadTexture(
                "images/balls/longzi-huawen.png").getTexture();
        ballMask = ResourceManager.loadTexture(
                "images/balls/longzi-zhezhao.png").getTexture();
        // Only the face texture repeats; base and face get linear filtering, and the mask keeps
        // its settings.
        setRepeatWrap(ballFace);
        setLinearFilter(ballFace);
        setLinearFilter(ballBase);
    }

    @Override
    protected boolean shouldRender(BallActor actor)
    {
        // A roll index of 0 or below means nothing is drawn.
        return actor.owner.attachments.getRollIndex() > 0;
    }
}
