/*
 * Keeps three actor groups for delayed actions, effects and popups, plus a separately controlled
 * PausableGroup, and runs a screen shake whose strength fades out over its duration. The
 * constructor passes the timeline and effect groups to the scene's P1 and passes the popup group
 * to getStage().P1 instead. Delayed work is wrapped with Actions.f(delay, …) before it reaches a
 * group's e0.
 */
package app.ball4;

import app.home.GameScene;
import game.ballpush.GameSession;
import callback.Callback;
import math.MathUtils;
import q4.Actor;
import q4.e;
import r4.Actions;
import app.ads2.Temp;

public class EffectController extends ActionContext{
    Actor timelineGroup = new Actor();
    Actor effectGroup = new Actor();
    Actor popupGroup = new Actor();
    /**
     * Not passed to P1 in the constructor; only resume() hands it to P1.
     */
    public final PausableGroup pausableGroup;

    public EffectController(GameScene stage, GameSession info) {
        super(stage, info);
        this.stage.P1(this.timelineGroup);
        this.stage.P1(this.effectGroup);
        this.stage.getStage().P1(this.popupGroup);
        this.pausableGroup = new PausableGroup(stage);
    }

    public void addDelayedAction(float delay, q4.Action action) {
        this.timelineGroup.e0(Actions.f(delay, action));
    }

    public void addEffect(float delay, Callback callback) {
        this.effectGroup.e0(Actions.f(delay, callback));
    }

    public void addPausableAction(q4.Action action) {
        if (!this.pausableGroup.r0().g(action, true))
            this.pausableGroup.e0(action);
    }

    public void addPopup(float delay, Callback callback) {
        this.popupGroup.e0(Actions.f(delay, callback));
    }

    public void addPopupAction(q4.Action action) {
        if (!this.popupGroup.r0().g(action, true))
            this.popupGroup.e0(action);
    }

    public boolean isEffectDone() {
        return this.effectGroup.M0();
    }

    /**
     * Offset per call is (n() − 0.5) × intensity × effect.o × remaining fraction; e.g. intensity
     * 10, o 1, duration 0.5 and elapsed 0.25 give amount 5. elapsed grows after the offset is
     * applied, so the first call uses the full amount.
     */
    public void shake(float intensity, float duration) {
        this.stage.e0(new q4.Action() {
            float elapsed = 0.0F;
            q2.j_2 effect = (q2.j_2) Temp.getInstance().getShakeTarget();

            @Override
            public boolean a(float delta) {
                this.effect.a.a = EffectController.this.stage.G0() / 2.0F;
                this.effect.a.b = EffectController.this.stage.t0() / 2.0F;

                // 随机抖动，幅度随剩余时间线性衰减
                if (this.elapsed < duration) {
                    float amount = intensity * effect.o * ((duration - this.elapsed) / duration);
                    float x = (MathUtils.n() - 0.5F) * amount;
                    float y=(MathUtils.n()-0.5F)*amount;
                    this.effect.g(-x, -y);
                    this.elapsed += delta;
                    return false;
                }
                // A duration of 0 lands here on the first call, so the division above is never
                // reached.
                return true;
            }
        });
    }

    public static class PausableGroup extends Actor{
        private final e stage;

        public void pause() {
            c1();
        }

        public void resume() {
            this.stage.P1(this);
        }

        private PausableGroup(e stage) {
            this.stage = stage;
        }
    }

}
