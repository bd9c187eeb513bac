/*
 * Draws a ball either from three layered textures or from a single texture region, and offers
 * static helpers for texture setup and a drop shadow. onRender calls shouldRender first and calls
 * renderLayers only when it returns true; renderLayers hands the base, face and mask textures and
 * the instance settings to BallAssets.draw. Subclasses either fill the three texture fields and
 * override shouldRender, or override onRender and use renderTexture or their own actors.
 */
package app.ball2;

import app.ads2.Logger2;
import app.ball.BallAssets;
import app.ball.BallActor;
import app.ball.BallBehavior;
import app.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

public class BallRenderer implements BallBehavior
{
    public static int shadowOffsetX = -10;
    public static int shadowOffsetY = -10;
    public static void setLinearFilter(Texture texture)
    {
        // Only the min filter is checked; if it is already Linear the texture is left alone,
        // otherwise both min and mag filters become Linear.
        TextureFilter curFilter = texture.getMinFilter();
        if (curFilter != TextureFilter.Linear)
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }
    public static void setRepeatWrap(Texture texture)
    {
        // Only the U wrap is checked; when it differs from Repeat, both U and V are set to Repeat.
        TextureWrap curWrap = texture.getUWrap();
        if (curWrap != TextureWrap.Repeat)
            texture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
    }

    public static void drawShadow(RollBall ball, Batch batch, float alpha)
    {
        Color color = ball.getColor();
        // Tints with the ball color and scales its alpha by the given factor; the batch color is
        // not restored afterwards.
        batch.setColor(color.r, color.g, color.b, color.a * alpha);
        TextureRegion shadow = BallAssets.getShadow();
        // The origin is half the region size in integer pixels, so the ball's scale is applied
        // about the shadow center; a 75x75 region gets origin 37,37.
        batch.draw(shadow,
                ball.getX() + shadowOffsetX, ball.getY() + shadowOffsetY,
                shadow.getRegionWidth() / 2, shadow.getRegionHeight() / 2,
                shadow.getRegionWidth(), shadow.getRegionHeight(),
                ball.getScaleX(), ball.getScaleY(), 0.0f);
    }

    protected Texture ballBase;
    protected Texture ballFace;
    protected Texture ballMask;
    protected boolean fadeEnabled = true;
    protected float scale = 1.0f;
    /**
     * Instance alpha, passed to BallAssets.draw together with the per-call alpha argument.
     */
    protected float alpha = 0.5f;

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        if (shouldRender(actor))
            renderLayers(actor, batch, alpha);
    }

    /**
     * Returns false, so the base onRender draws nothing unless a subclass overrides this.
     */
    protected boolean shouldRender(BallActor actor)
    {
        return false;
    }

    protected void renderLayers(BallActor actor, Batch batch, float alpha)
    {
        // If any layer is missing, this logs the behavior class, the owner state and the three
        // textures, then draws nothing.
        if (ballBase == null || ballFace == null || ballMask == null)
        {
            Logger2.log(this,
                    "未初始化![", actor.behavior.getClass(), "](", actor.owner.getState(),
                    ") ballBase[", ballBase,
                    "] ballFace[", ballFace,
                    "] ballMask[", ballMask, "]");
            return;
        }
        BallAssets.draw(fadeEnabled, scale, this.alpha, batch,
                alpha, ballBase, ballFace, ballMask, actor.getPhase(), actor.getRotation(), actor);
    }

    protected void renderTexture(TextureRegion texture, BallActor actor, Batch batch, float alpha)
    {
        // The tint comes from the owning ball, not from the actor.
        Color color = actor.owner.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * alpha);
        float rotation = actor.getRotation();
        // Subclasses that set fadeEnabled to false get an unrotated image.
        if (!fadeEnabled)
            rotation = 0;
        batch.draw(texture, actor.getX(), actor.getY(), actor.getOriginX(), actor.getOriginY(),
                actor.getWidth(), actor.getHeight(), actor.getScaleX(), actor.getScaleY(), rotation);
    }


    @Override
    public void onTick(RollBall ball, float dt) { }
}
