/*
 * Keeps one EggRenderer per ball in a static map, created on the ball's first render. Each
 * EggRenderer owns its own animation, which is advanced by onTick and drawn while the ball's flags
 * differ from 1. When flags are 1, a single static image that all balls share is drawn instead.
 * removeEgg drops a ball's entry.
 */
package app.ball2;

import java.util.HashMap;

import app.ball.BallActor;
import app.ball.RollBall;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.spine.AnchoredSprite;
import app.spine2.SpineData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class EggBallRenderer extends BallRenderer
{
    private static AnchoredSprite eggAnim;
    private static SpineData.Track eggTrack;
    private static final HashMap<RollBall, EggRenderer> eggRenderers = new HashMap<>();

    public EggBallRenderer()
    {
        if (eggAnim == null)
        {
            eggAnim = ResourceManager.createAnimation("images/game/balleffect/ball_birdEgg/Bird_ball.json");
            eggAnim.setItemIndex(2, true);
            eggTrack = eggAnim.getScene().getTracks().get(0);
        }
    }

    public static void removeEgg(RollBall ball)
    {
        eggRenderers.remove(ball);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        if (!eggRenderers.containsKey(actor.owner))
        {
            // An EggRenderer is created only here, so a ball's onTick does nothing until the ball
            // has rendered once.
            eggRenderers.put(actor.owner, new EggRenderer());
        }

        EggRenderer r = eggRenderers.get(actor.owner);
        if (r != null)
            r.onRender(actor, batch, alpha);
    }

    @Override
    public void onTick(RollBall ball, float dt)
    {
        EggRenderer r = eggRenderers.get(ball);
        if (r == null)
            return;
        r.onTick(ball, dt);
    }

    /**
     * Renders one ball, choosing between the egg image and the animation by the owner's flags.
     */
    private static class EggRenderer extends BallRenderer
    {
        /**
         * One static image is shared by every EggRenderer and is repositioned by renderTo before
         * each draw.
         */
        private static final Image eggImage = ResourceManager.createSpriteActor(
                "images/game/balleffect/ball_birdEgg/nei-egg1.png");

        /**
         * Each instance has its own animation, so every egg advances on its own timeline.
         */
        private final AnchoredSprite eggAnim = ResourceManager.createAnimation(
                "images/game/balleffect/ball_birdEgg/Bird_ball.json");

        EggRenderer()
        {
            eggAnim.setItemIndex(2, true);
        }

        @Override
        public void onRender(BallActor actor, Batch batch, float alpha)
        {
            if (actor.owner.flags == 1)
            {
                actor.renderTo(eggImage);
                eggImage.draw(batch, alpha);
            }
            else
            {
                actor.renderTo(eggAnim);
                eggAnim.draw(batch, alpha);
            }
        }

        @Override
        public void onTick(RollBall ball, float dt)
        {
            eggAnim.act(dt);
        }
    }
}
