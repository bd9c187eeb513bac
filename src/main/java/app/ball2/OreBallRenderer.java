/*
 * Draws an ore ball as one texture chosen by the owner's flags, cached until the flags change.
 * fadeEnabled is turned off, so renderTexture never rotates the image.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.util.StringUtil;

public class OreBallRenderer extends BallRenderer
{
    TextureRegion oreImage;
    String oreImagePattern = "images/game/balleffect/ball_ore/nei-kuangshi%d.png";
    int level = -1;

    public OreBallRenderer()
    {
        fadeEnabled = false;
        // Starts at level 3, which uses image number 1.
        setLevel(3);
    }

    private void setLevel(int level)
    {
        // If the level is the same, the image is not reloaded.
        if (this.level == level)
            return;
        this.level = level;
        // Levels 0 to 3 use images 4 down to 1. Any other value is stored as the level but keeps
        // the previous image.
        switch (level)
        {
        case 0:
            oreImage = ResourceManager.loadTexture(StringUtil.formatString(oreImagePattern, 4));
            break;
        case 1:
            oreImage = ResourceManager.loadTexture(StringUtil.formatString(oreImagePattern, 3));
            break;
        case 2:
            oreImage = ResourceManager.loadTexture(StringUtil.formatString(oreImagePattern, 2));
            break;
        case 3:
            oreImage = ResourceManager.loadTexture(StringUtil.formatString(oreImagePattern, 1));
            break;
        }
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        // The flags serve as the level; with flags 1, image 3 is drawn.
        setLevel(actor.owner.flags);
        renderTexture(oreImage, actor, batch, alpha);
    }
}
