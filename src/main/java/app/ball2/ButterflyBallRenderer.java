/*
 * Keeps one butterfly animation per ball in a static map that every instance shares. onRender or
 * onTick creates the animation on first use, onTick advances it, and onRender draws it at the
 * ball. removeAnim drops the entry, and the next render or tick creates a new one.
 */
package app.ball2;

import java.util.HashMap;

import app.ball.BallActor;
import app.ball.RollBall;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.spine.AnchoredSprite;

public class ButterflyBallRenderer extends BallRenderer
{
    // 仅 modeE 循环播放
    public static int modeA = 0;
    public static int modeB = 1;
    public static int modeC = 2;
    public static int modeD = 3;
    public static int modeE = 4;

    public static AnchoredSprite createAnim()
    {
        return ResourceManager.createAnimation("images/game/balleffect/ball_chomper/shiRenFlowButterFly.json");
    }

    /**
     * Switches the ball's animation to the given item and returns that item's value, or 0 when the
     * ball has no animation yet. The call changes what is playing, and only modeE loops.
     */
    public static float getAnimValue(RollBall ball, int mode)
    {
        AnchoredSprite anim = ButterflyBallRenderer.butterflyAnims.get(ball);
        if (anim == null)
            return 0;
        anim.setItemIndex(mode, mode == modeE);
        return anim.getItemValue(mode);
    }

    private static final HashMap<RollBall, AnchoredSprite> butterflyAnims = new HashMap<>();

    public static void removeAnim(RollBall ball)
    {
        butterflyAnims.remove(ball);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        if (!butterflyAnims.containsKey(actor.owner))
        {
            // Created lazily, so a ball that has never rendered or ticked has no entry, and
            // getAnimValue returns 0 for it.
            butterflyAnims.put(actor.owner, createAnim());
        }

        AnchoredSprite anim = butterflyAnims.get(actor.owner);
        actor.renderTo(anim);
        anim.draw(batch, alpha);
    }

    @Override
    public void onTick(RollBall ball, float dt)
    {
        if (!butterflyAnims.containsKey(ball))
        {
            butterflyAnims.put(ball, createAnim());
        }

        AnchoredSprite anim = butterflyAnims.get(ball);
        // Advances only this ball's own animation by the frame delta.
        anim.act(dt);
    }
}
