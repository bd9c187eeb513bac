/*
 * Wraps one ParticleEmitter as a scene2d actor. Each act call checks for completion, places the
 * emitter at the actor's position plus an offset and advances it; draw renders it and then
 * restores the batch's previous blend function. The emitter's continuous flag and duration are
 * saved at construction so reset can undo what stop changes. Durations are given in seconds here
 * and stored in milliseconds on the emitter.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;

public class ParticleActor extends Actor {
    ParticleEmitter pe;
    float offX;
    float offY;
    /**
     * Emitter settings captured at construction and restored by reset.
     */
    boolean oldContinuous;
    float oldDuration;
    int blendSrc;
    int blendDst;

    public boolean isStoped() {
        return isStoped;
    }

    public void setStoped(boolean isStoped) {
        this.isStoped = isStoped;
    }

    boolean isStoped;

    public float getDuration() {
        // Converts milliseconds to seconds, so 2000 gives 2.0.
        return pe.getDuration().getLowMax() * 0.001f;
    }

    public void setDuration(float dura) {
        pe.getDuration().setLow(dura * 1000f);
    }
    public void setDuration(float lowDur, float highDur) {
        pe.getDuration().setLow(lowDur * 1000f, highDur * 1000f);
    }

    public float getOffX() {
        return offX;
    }

    public void setOffX(float offX) {
        this.offX = offX;
    }

    public float getOffY() {
        return offY;
    }

    public void setOffY(float offY) {
        this.offY = offY;
    }

    public void setOff(float offX, float offY) {
        this.offX = offX;
        this.offY = offY;
    }

    public ParticleActor(ParticleEmitter pe) {
        this.pe = pe;
        setSize(12, 12);
        oldContinuous = pe.isContinuous();
        oldDuration = pe.duration;
    }

    public ParticleActor(String path) {
        // The emitter definition is read from the file through a 1024-character buffered reader. A
        // load failure only prints its trace and leaves the new emitter as created, and the reader
        // is closed in every case.
        this(new ParticleEmitter());
        U.disTouch(this);
        BufferedReader pfxSource = null;
        try {
            pfxSource = TextureMgr.getFileHandle(path).reader(1024);
            getParticleEffect().load(pfxSource);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(pfxSource);
        }
        setSize(1, 1);
        // Captured again because the values stored by the chained constructor belonged to the
        // still-empty emitter.
        oldContinuous = pe.isContinuous();
        oldDuration = pe.duration;
    }

    public ParticleEmitter getParticleEffect() {
        return pe;
    }

    public void followActor(final Actor a) {
        // Any running actions are cleared so only this follow sequence drives the actor.
        clearActions();
        addAction(Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                if (a.getParent() == getParent()) {
                    // Centers the actor on the followed actor's x plus half its scaled width and y
                    // plus half its scaled height, but only while both share a parent.
                    setPosition(a.getX() + a.getWidth() * a.getScaleX() / 2, a.getY() + a.getHeight() * a.getScaleY() / 2, Align.center);
                    return false;
                } else {
                    // Once they no longer share a parent, emission is cut to a 1-millisecond run
                    // so no new particles start. The sequence then waits one second and removes
                    // this actor.
                    pe.duration = 1f;
                    pe.durationTimer = 0;
                    return true;
                }
            }
        }, Actions.delay(1f), Actions.removeActor()));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // isStoped makes completeCall fire once per run; start and reset clear it, and stop sets
        // it so no callback follows a stop. The check runs before update, so completion is seen
        // one frame after the emitter finishes.
        if (!isStoped && pe.isComplete()) {
            isStoped = true;
            if (completeCall != null) {
                completeCall.call(this);
            }
        }
        pe.setPosition(getX() + offX, getY() + offY);
        pe.update(delta);
    }

    public CallBackObj<ParticleActor> completeCall;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The blend functions are saved before the emitter draws, because it may change them, and
        // put back afterwards.
        blendSrc = batch.getBlendSrcFunc();
        blendDst = batch.getBlendDstFunc();
        pe.draw(batch);
        batch.setBlendFunction(blendSrc, blendDst);
    }

    public void start() {
        pe.start();
        isStoped = false;
    }

    public void reset() {
        pe.duration = oldDuration;
        pe.setContinuous(oldContinuous);
        pe.reset();
        isStoped = false;
    }

    public void stop(float keepTime) {
        // Emission continues for keepTime more seconds from now and then ends; particles already
        // alive still finish. reset restores the saved continuous flag and duration.
        pe.setContinuous(false);
        pe.duration = keepTime * 1000f;
        pe.durationTimer = 0;
        isStoped = true;
    }
}
