/*
 * Draws a gem ball from a static table of five image actors keyed by the ball's state; the first
 * constructor call fills the table. gemImagePath is a separate lookup that maps a type to a
 * particle path.
 */
package app.ball2;

import java.util.HashMap;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.util.StringUtil;

public class GemBallRenderer extends BallRenderer
{
    private static HashMap<Integer, Image> gemImages = null;

    public GemBallRenderer()
    {
        // The table is loaded only once, shared by all instances.
        if (gemImages == null)
            loadGemImages();
    }

    public static String gemImagePath(int type)
    {
        // Types 43 to 46 give blue, green, yellow and violet; any other type, 42 included, gives
        // the red path.
        switch (type)
        {
            case 43:
                return "images/game/balleffect/ball_gem/particle/baoshi_ball_blue";
            case 44:
                return "images/game/balleffect/ball_gem/particle/baoshi_ball_green";
            case 45:
                return "images/game/balleffect/ball_gem/particle/baoshi_ball_yellow";
            case 46:
                return "images/game/balleffect/ball_gem/particle/baoshi_ball_violet";
            default:
                return "images/game/balleffect/ball_gem/particle/baoshi_ball_red";
        }
    }

    private void loadGemImages()
    {
        gemImages = new HashMap<>();
        for (int i = 0; i < 5; ++i)
        {
            // Keys run from 42 to 46, and key 42 gets the zhuanshi1 image.
            gemImages.put(i + 42, ResourceManager.createSpriteActor(
                    StringUtil.formatString("images/game/balleffect/ball_gem/nei-zhuanshi%d.png", i + 1)));
        }
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        // Only states 42 to 46 have an image in the table.
        Image img = gemImages.get(actor.owner.getState());
        actor.renderTo(img);
        img.draw(batch, alpha);
    }
}
