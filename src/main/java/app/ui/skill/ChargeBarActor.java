/*
 * Draws a charge bar button whose unfilled part is shaped by a wave shader. act advances a wave
 * clock at a jittering speed and sizes the wave from the charge, and draw passes both as uniforms.
 * The shader is compiled once, cached in ResourceManager under this class, and shared by every
 * instance. If compilation fails, the bar draws as a plain sprite.
 */
package app.ui.skill;

import glsl.ShaderProgram;

import app.ads2.Logger2;
import app.ads2.Temp;
import app.core.ResourceManager;

import game.util.RandomUtil;

import render.Batch;

import widget.Button;

public class ChargeBarActor extends Button {
    private ShaderProgram shader;
    private float chargePercent = 1f;
    float elapsedTime;
    float waveSpeed = 4; // from 4 to 5
    float waveDiff;

    public ChargeBarActor() {
        super(ResourceManager.getSprite("images/ui/game/startprop/3/showingame/ks-skill3-nei-jindu.png"));
        loadShader();
    }

    private void loadShader() {
        this.shader = (ShaderProgram) ResourceManager.getDisposable(ChargeBarActor.class);
        // A failed compile is logged and not cached, so each new instance tries to compile again.
        if (this.shader == null) {
            this.shader = new ShaderProgram(ResourceManager.getFile("shader/chargeBarVertex.vert"), ResourceManager.getFile("shader/chargeBarFrag.frag"));

            if (!this.shader.isCompiled()) {
                Logger2.log(this, "Shader Err:", this.shader.getLog());
                this.shader = null;
            } else {
                ResourceManager.putDisposable(ChargeBarActor.class, this.shader);
            }
        }
    }

    public void setChargePercent(float chargePercent) {
        this.chargePercent = chargePercent;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // change the speed and add(decline) randomly(-1 to 1)
        waveSpeed += RandomUtil.randomIntInRange(-1,1)*0.5f;
        // The speed moves in steps of 0.5 and is clamped back into 4..5, so the wave's pace
        // wanders slightly between frames.
        waveSpeed = Temp.clamp(waveSpeed, 4, 5);
        // elapsedTime is the shader's wave clock, advancing faster than real time by the current
        // speed.
        elapsedTime += delta * waveSpeed;
        // the wave travels farthest at half charge and not at all when empty or full
        waveDiff = 0.02f * (1 - Math.abs(this.chargePercent - 0.5f)*2f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(shader ==null) {
            super.draw(batch, parentAlpha);
            return;
        }
        // An empty bar draws nothing, not even the base sprite.
        if(this.chargePercent==0){
            return;
        }
        // A full bar skips the shader, so no wave edge shows.
        if (this.chargePercent>= 1) {
            super.draw(batch, parentAlpha);
            return;
        }
        // The batch's current shader is saved so later actors are not drawn with this one.
        ShaderProgram shaderP = batch.getShader();
        batch.setShader(this.shader);
        this.shader.setUniform("u_time", this.elapsedTime);
        this.shader.setUniform("u_wavePercent", 3f/100);
        // The shader receives the uncharged share, so a charge of 0.3 sends 0.7.
        this.shader.setUniform("u_showPercent", 1f-this.chargePercent);
        this.shader.setUniform("u_diffLen", this.waveDiff);
        super.draw(batch, parentAlpha);
        // re-apply original shader
        batch.setShader(shaderP);
    }
}
