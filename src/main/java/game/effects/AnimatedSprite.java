/*
 * Plays a sequence of texture frames as an actor, forward or backward, once or in a loop. The
 * public constructor loads frames named by a format pattern over an index range, and act advances
 * the frame index from elapsed time. draw renders the current frame, clamping the index into range
 * first. A non-looping run stops playing and notifies finishListener.
 */
package game.effects;

import app.asset.TextureManager;
import app.callback.Consumer;

import game.util.DrawUtil;
import game.util.StringUtil;

import render.Batch;
import render.TextureRegion;

import scene.Actor;

public class AnimatedSprite extends Actor {
    protected int frameIndex;
    protected float elapsed;
    protected float frameDuration = 0.06f;
    protected TextureRegion[] frames;
    public boolean playing = true;
    public boolean looping;
    public boolean reversed;
    public Consumer<AnimatedSprite> finishListener;

    protected AnimatedSprite() {
        super();
    }

    protected void initFrames() {
        if (frames != null) {
            setSize(frames[0].getWidth(), frames[0].getHeight());
            setAlign(1);
        }
    }

    public void initFinishListener() {
        finishListener = new Consumer<AnimatedSprite>() {
            @Override
            public void accept(AnimatedSprite t) {
                onFinished();
            }
        };
    }

    /**
     * A step happens only when time accumulated before this call already reaches frameDuration, so
     * the index moves at most one frame per call; e.g. with 0.06 s frames and 0.1 s deltas, the
     * first call only raises elapsed to 0.1, and the second steps and leaves 0.04 + 0.1 = 0.14.
     */
    protected void advance(float delta) {
        if (!playing) {
            return;
        }
        if (frames == null) {
            return;
        }
        float t = elapsed;
        float dur = frameDuration;
        if (t >= dur) {
            if (reversed) {
                frameIndex--;
            }
            else {
                frameIndex++;
            }
            t -= dur;
        }
        t += delta;
        elapsed = t;
        if (reversed) {
            // Running backward past the first frame wraps to the last frame when looping;
            // otherwise it stays on frame 0 and stops.
            if (frameIndex < 0) {
                frameIndex = 0;
                if (looping) {
                    frameIndex = frames.length - 1;
                }
                else {
                    playing = false;
                    if (finishListener != null) {
                        finishListener.accept(this);
                    }
                }
            }
        }
        else {
            if (frameIndex >= frames.length) {
                if (looping) {
                    frameIndex = 0;
                }
                else {
                    // A finished forward run rests on its last frame rather than wrapping.
                    frameIndex = frames.length - 1;
                    playing = false;
                    if (finishListener != null) {
                        finishListener.accept(this);
                    }
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        advance(delta);
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (frames == null) {
            return;
        }
        // Guards against an index set out of range outside advance.
        if (frameIndex < 0) {
            frameIndex = 0;
        }
        else if (frameIndex >= frames.length) {
            frameIndex = frames.length - 1;
        }
        TextureRegion r = frames[frameIndex];
        DrawUtil.drawActorRegion(batch, parentAlpha, r, this);
    }

    /**
     * Loads end - start + 1 frames, with both ends inclusive; e.g. start 1 and end 4 fill slots 0
     * to 3 with the textures for indices 1 to 4.
     */
    public AnimatedSprite(String format, int start, int end) {
        frames = new TextureRegion[end - start + 1];
        for (int i = start; i <= end; i++) {
            frames[i - start] = TextureManager.getInstance()
                .getTexture(StringUtil.formatString(format, i));
        }
        initFrames();
    }
}
