/*
 * An Image that draws a charge fill through a custom shader, using a percent set by its owner. The
 * shader is compiled once and shared through RM's disposable cache, keyed by this class. If
 * compilation fails, the log is written and the bar falls back to plain image drawing. act
 * advances a time value at a jittering speed and derives an edge width, and draw passes both as
 * uniforms together with the unfilled share. At 0 nothing is drawn, and at 1 or above the image is
 * drawn in full without the shader.
 */
package com.badlogic.gdx.game.recharge;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

public class RechargeBar extends Image
{
    private float percent = 1;

    private ShaderProgram shader;
    float speedMult = 4;


    public RechargeBar()
    {
        super(RM.drawable("images/ui/game/startprop/3/showingame/ks-skill3-nei-jindu.png"));
        init();
    }

    private void init()
    {
        shader = (ShaderProgram) RM.cacheDisposGet(RechargeBar.class);
        if (shader == null)
        {
            shader = new ShaderProgram(RM.getResFile("shader/chargeBarVertex.vert"), RM
                    .getResFile("shader/chargeBarFrag.frag"));
            if (!shader.isCompiled())
            {
                LLU.e(this, "Shader Err:", shader.getLog());
                shader = null;
            }
            else
            {
                RM.cacheDisposAdd(RechargeBar.class, shader);
            }
        }
    }

    float dt;
    float diffLen;

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // The speed drifts in half steps from frame to frame and is held between 4 and 5 by
        // UU.limit, so the shader's time advances unevenly.
        speedMult += RandomUtil.randInt(-1, 1) * 0.5f;
        speedMult = UU.limit(speedMult, 4, 5);
        dt += delta * (speedMult);

        // The width peaks at 0.02 when percent is 0.5 and falls to 0 at either end. For example, a
        // percent of 0.25 gives (1 - 0.5) * 0.02 = 0.01.
        diffLen = (1 - Math.abs(percent - 0.5f) * 2) * 0.02f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (shader == null)
        {
            super.draw(batch, parentAlpha);
            return;
        }
        if (percent == 0) return;

        if (percent >= 1)
        {
            super.draw(batch, parentAlpha);
            return;
        }

        // The batch's current shader is saved and restored afterwards, so actors drawn later are
        // not rendered with the charge shader.
        ShaderProgram batchShader = batch.getShader();
        batch.setShader(shader);
        shader.setUniformf("u_time", dt);
        shader.setUniformf("u_wavePercent", 0.03f);
        // The shader receives the empty share: a percent of 0.3 sends 0.7.
        shader.setUniformf("u_showPercent", 1 - percent);
        shader.setUniformf("u_diffLen", diffLen);

        super.draw(batch, parentAlpha);

        batch.setShader(batchShader);

    }

    public float getDt()
    {
        return dt;
    }

    public void setDt(float dt)
    {
        this.dt = dt;
    }

    public float getPercent()
    {
        return percent;
    }

    public void setPercent(float percent)
    {
        this.percent = percent;
    }

    public RechargeBar(Drawable drawable)
    {
        super(drawable);
        init();
    }
}
