/*
 * Keeps one FlowerRenderer per ball in a static map, created on the first render with the ball's
 * type. Each FlowerRenderer picks a petal variant from that type, which sets both the animation
 * frame and a static petal image. The animation is drawn while flags differ from 1, and the image
 * when flags are 1. onTick advances both. resetFlower restarts item 0 without looping, and
 * removeFlower drops the entry.
 */
package app.ball2;

import java.util.HashMap;

import app.ball.BallActor;
import app.ball.RollBall;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.spine.AnchoredSprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.util.SceneUtil;

public class FlowerBallRenderer extends BallRenderer
{
    public static void resetFlower(RollBall ball)
    {
        FlowerRenderer r = flowerRenderers.get(ball);
        if (r == null)
            return;
        // Does nothing for a ball that has not rendered yet.
        r.flowerAnim.setItemIndex(0, false);
    }

    private static final HashMap<RollBall, FlowerRenderer> flowerRenderers = new HashMap<>();

    public static void removeFlower(RollBall ball)
    {
        flowerRenderers.remove(ball);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        if (!flowerRenderers.containsKey(actor.owner))
        {
            // The type is read only once, so a later change in the ball's type does not change its
            // petal.
            flowerRenderers.put(actor.owner, new FlowerRenderer(actor.getType()));
        }

        FlowerRenderer r = flowerRenderers.get(actor.owner);
        if (r != null)
            r.onRender(actor, batch, alpha);
    }

    @Override
    public void onTick(RollBall ball, float dt)
    {
        FlowerRenderer r = flowerRenderers.get(ball);
        if (r == null)
            return;
        r.onTick(ball, dt);
    }

    private static class FlowerRenderer extends BallRenderer
    {
        private final AnchoredSprite flowerAnim;
        private final Image flowerImage;
        /**
         * Indexed by petalIndex minus one; petalIndex 1 uses the first entry.
         */
        private static final String[] petalImages =
        {
            "images/game/balleffect/ball_flower/nei-flower2.png",
            "images/game/balleffect/ball_flower/nei-flower3.png",
            "images/game/balleffect/ball_flower/nei-flower1.png",
            "images/game/balleffect/ball_flower/nei-flower5.png",
            "images/game/balleffect/ball_flower/nei-flower4.png",
        };

        FlowerRenderer(int type)
        {
            // Type 38 gives index 2, so the animation gets frame 2 and the image is
            // petalImages[1], the flower3 file.
            int petalIndex = petalIndex(type);

            flowerAnim = ResourceManager.createAnimation(
                    "images/game/balleffect/ball_flower/flower_ball.json");
            flowerAnim.setFrameIndex(petalIndex);

            flowerImage = ResourceManager.createSpriteActor(
                    petalImages[petalIndex - 1]);
        }

        /**
         * Maps the types 36, 38, 39 and 40 to indexes 3, 2, 5 and 4; every other type gives 1. The
         * result always stays in 1 to 5, which petalImages needs.
         */
        private int petalIndex(int type)
        {
            switch (type)
            {
            case 38:
                return 2;
            case 36:
                return 3;
            case 40:
                return 4;
            case 39:
                return 5;
            default:
                return 1;
            }
        }

        @Override
        public void onRender(BallActor actor, Batch batch, float alpha)
        {
            if (actor.owner.flags == 1)
            {
                // The origin is centered on the owning ball before drawing, so scaling and
                // rotation happen about the ball center.
                SceneUtil.setOriginToCenterOf(flowerImage, actor.owner);
                actor.renderTo(flowerImage);
                flowerImage.draw(batch, alpha);
            }
            else
            {
                SceneUtil.setOriginToCenterOf(flowerAnim, actor.owner);
                actor.renderTo(flowerAnim);
                flowerAnim.draw(batch, alpha);
            }
        }

        @Override
        public void onTick(RollBall ball, float dt)
        {
            // Both are advanced even though only one is drawn, so switching flags resumes at the
            // current time.
            flowerImage.act(dt);
            flowerAnim.act(dt);
        }
    }
}
