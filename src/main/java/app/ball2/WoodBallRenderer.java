/*
 * Draws a wooden ball as one of four image actors chosen by the owner's flags. onTick advances
 * only the image that matches the current flags. A static helper attaches a new particle effect to
 * a ball.
 */
package app.ball2;

import app.ball.BallActor;
import app.ball.RollBall;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.util.StringUtil;
import app.effect.PontoonEffects;
import mapview.MapActor;

public class WoodBallRenderer extends BallRenderer
{
    Image[] woodImages = new Image[4];

    public WoodBallRenderer()
    {
        for (int i = 0; i < woodImages.length; ++i)
        {
            woodImages[i] = ResourceManager.createSpriteActor(
                    StringUtil.formatString("images/game/balleffect/ball_wood/nei-mutong%d.png", i + 1));
        }
    }

    private Actor pickImage(int flags)
    {
        // Flags 0, 1 and 2 select images 4, 3 and 2; any other value selects image 1.
        switch (flags)
        {
        case 0:
            return woodImages[3];
        case 1:
            return woodImages[2];
        case 2:
            return woodImages[1];
        }
        return woodImages[0];
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        Actor img = pickImage(actor.owner.flags);
        actor.renderTo(img);
        img.draw(batch, alpha);
    }

    @Override
    public void onTick(RollBall ball, float dt)
    {
        // Only the currently selected image is advanced; the others stay paused.
        pickImage(ball.flags).act(dt);
    }

    public static void playPontoonParticle(RollBall ball)
    {
        // Each call loads a new effect actor, so repeated calls add separate effects.
        MapActor pontoon = ResourceManager.newAtlas(
                "images/game/balleffect/ball_wood/particle/Pontoon");
        PontoonEffects.attach(ball, pontoon);
        // The listener is set up after the effect is attached to the ball.
        pontoon.initListener();
    }
}
