/*
 * Keeps one shell animation per ball in a static map, created on the ball's first render and
 * advanced by onTick. startBreaking and startRestoring play a one-shot item and then switch to a
 * looping one through a delayed action on the sprite. These delayed actions run only while onTick
 * keeps acting the sprite. getShellValue reads the value of item 3, and removeShell drops the
 * entry.
 */
package app.ball2;

import java.util.HashMap;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ball.BallActor;
import app.ball.RollBall;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.spine.AnchoredSprite;

public class ShellBallRenderer extends BallRenderer
{
    public static float getShellValue(RollBall ball)
    {
        ShellRenderer r = shellRenderers.get(ball);
        if (r == null)
            return 0;
        // Returns 0 for a ball that has not rendered yet.
        return r.shellAnim.getItemValue(3);
    }

    private static final HashMap<RollBall, ShellRenderer> shellRenderers = new HashMap<>();

    private static void playFrame(AnchoredSprite anim, int frameIndex)
    {
        anim.setItemIndex(frameIndex, true);
    }

    public static void startBreaking(RollBall ball)
    {
        // Plays item 2 once, then loops item 3, the same item a new shell starts on.
        playSequence(ball, 2, 3);
    }

    public static void startRestoring(RollBall ball)
    {
        // Plays item 4 once, then loops item 1.
        playSequence(ball, 4, 1);
    }

    public static void removeShell(RollBall ball)
    {
        shellRenderers.remove(ball);
    }

    // 先播放 a 一次，播完后循环播放 b
    private static void playSequence(RollBall ball, int a, int b)
    {
        ShellRenderer r = shellRenderers.get(ball);
        // Does nothing before the ball's first render, because that is when its renderer is
        // created.
        if (r == null)
            return;
        AnchoredSprite anim = r.shellAnim;
        anim.setItemIndex(a, false);
        // The delay is item a's value, and the switch fires once the accumulated onTick deltas
        // reach it.
        anim.addAction(Actions.delay(anim.getItemValue(a), Actions.run(() -> playFrame(anim, b))));
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        if (!shellRenderers.containsKey(actor.owner))
        {
            shellRenderers.put(actor.owner, new ShellRenderer());
        }

        ShellRenderer r = shellRenderers.get(actor.owner);
        if (r != null)
            r.onRender(actor, batch, alpha);
    }

    @Override
    public void onTick(RollBall ball, float dt)
    {
        ShellRenderer r = shellRenderers.get(ball);
        if (r == null)
            return;
        r.onTick(ball, dt);
    }

    /**
     * Renderer for one ball, holding its own shell animation.
     */
    private static class ShellRenderer extends BallRenderer
    {
        private final AnchoredSprite shellAnim = ResourceManager.createAnimation(
                "images/game/balleffect/ball_shell/Beike_ball.json");

        ShellRenderer()
        {
            // A new shell starts by looping item 3.
            shellAnim.setItemIndex(3, true);
        }

        @Override
        public void onRender(BallActor actor, Batch batch, float alpha)
        {
            actor.renderTo(shellAnim);
            shellAnim.draw(batch, alpha);
        }

        @Override
        public void onTick(RollBall ball, float dt)
        {
            shellAnim.act(dt);
        }
    }
}
