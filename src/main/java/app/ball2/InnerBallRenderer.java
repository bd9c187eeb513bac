/*
 * Three-layer renderer with five texture sets, one for each ball type from 0 to 4. shouldRender
 * selects the set for the actor's type and fills the base fields just before the inherited
 * onRender calls renderLayers.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.Texture;
import game.util.StringUtil;

public class InnerBallRenderer extends BallRenderer
{
    final Texture[] baseTextures = new Texture[5];
    final Texture[] faceTextures = new Texture[5];
    final Texture[] glowTextures = new Texture[5];

    public InnerBallRenderer()
    {
        // File numbers 1 to 5 go to array slots 0 to 4.
        for (int i = 1; i <= 5; ++i)
        {
            baseTextures[i - 1] = ResourceManager.loadTexture(StringUtil.formatString(
                    "images/balls/nei-qiu%d-di.png", i)).getTexture();
            faceTextures[i - 1] = ResourceManager.loadTexture(StringUtil.formatString(
                    "images/balls/nei-qiu%d-huawen.png", i)).getTexture();
            glowTextures[i - 1] = ResourceManager.loadTexture(StringUtil.formatString(
                    "images/balls/nei-qiu%d-guangdian.png", i)).getTexture();

            setRepeatWrap(faceTextures[i - 1]);

            setLinearFilter(faceTextures[i - 1]);
            setLinearFilter(baseTextures[i - 1]);
        }
    }

    @Override
    protected boolean shouldRender(BallActor actor)
    {
        int type = actor.getType();
        // The fields are changed on every call, so renderLayers must run right after this; a type
        // outside 0 to 4 leaves them unchanged and draws nothing.
        if (type >= 0 && type < 5)
        {
            ballBase = baseTextures[type];
            ballFace = faceTextures[type];
            ballMask = glowTextures[type];
            return true;
        }
        return false;
    }
}
