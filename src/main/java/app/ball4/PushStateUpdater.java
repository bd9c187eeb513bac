/*
 * Drives per-frame game logic from a single tick action registered on the guide layer. onTick
 * routes by game phase: roll-in and revive each run their own fixed-step timer, and play goes to
 * updateByPushState, which dispatches on the current push mode. Each timer keeps its leftover time
 * after firing, and at most one step fires per call, so time left over from a long frame carries
 * into later calls. Push handlers switch back to NormalPush once the HUD reports the push
 * finished, and then immediately rerun the dispatch with zero delta.
 */
package app.ball4;

import app.home.GameScene;
import game.ballpush.GameSession;
import game.ballpush.GameState;
import game.ballpush.PushMode;
import q4.Action;

public class PushStateUpdater extends ActionContext {
    private float normalPushTimer;
    private float slowPushTimer;
    private float idleTimer;
    float rollInTimer;
    private float playTimer;
    private float reviveTimer;

    public PushStateUpdater(GameScene stage, GameSession seed) {
        super(stage, seed);
    }

    public void register() {
        this.stage.getGuideLayer().addAction(this.tickListener);
    }

    private void updateRevive(float delta) {
        if (this.info.state.isSuspended())
            return;
        if (this.stage.getHudLayer().getAvailableBalls() < 1)
            return;
        if (this.stage.getHudLayer().isReviveReady()) {
            this.stage.getBattleLayer().startRevive();
            return;
        }

        this.reviveTimer += delta;
        float step = 0.0066666678F;
        // Example: a delta of 0.02 leaves 0.0133 after one tick, which is still above step, so the
        // next call ticks even with a tiny delta.
        if (this.reviveTimer >= step) {
            this.reviveTimer -= step;
            this.stage.getHudLayer().tickRevive();
        }
    }

    private void updateBallsRollIn(float delta) {
        this.rollInTimer += delta;
        float step = 0.0066666678F;
        if (this.rollInTimer >= step) {
            this.rollInTimer -= step;
            this.stage.getHudLayer().rollInBall();
        }
    }

    private void updateBackPush(float delta) {
        if (this.stage.getHudLayer().isPushFinished()) {
            this.info.state.setPushMode(PushMode.NormalPush);
            updateByPushState(0.0F);
        } else {
            normalPushTimer += delta;
            // Example at a delta of 0.016: the first call reaches 0.016 and does nothing; the
            // second reaches 0.032, advances once and keeps 0.0089.
            float step = 0.023076924F;
            if (normalPushTimer >= step) {
                normalPushTimer -= step;
                this.stage.getHudLayer().advancePush();
            }
        }
    }

    private void updateSlowPush(float delta) {
        if (this.stage.getHudLayer().isPushFinished()) {
            this.stage.getEffectLayer().stopSlowEffect();
            this.info.state.setPushMode(PushMode.NormalPush);
            updateByPushState(0.0F);
        } else {
            slowPushTimer += delta;
            float step = 0.06F;
            if (slowPushTimer >= step) {
                slowPushTimer -= step;
                this.stage.getHudLayer().advanceSlow();
            }
        }
    }

    private void updateStopPush(float delta) {
        if (this.stage.getHudLayer().isPushFinished()) {
            this.info.state.setPushMode(PushMode.NormalPush);
            updateByPushState(0.0F);
        }
    }

    private void updateIdle(float delta) {
        idleTimer += delta;
        float interval = this.info.settings.getTickInterval();
        if (idleTimer >= interval) {
            // The interval is subtracted before the input-lock check, so a locked frame still uses
            // up that interval.
            idleTimer -= interval;
            if (this.info.state.isInputLocked())
                return;
            this.stage.getHudLayer().setReviving(false);
            this.info.state.setPaused(true);
        }
    }

    private void updatePlay(float delta) {
        if (this.info.state.isInputLocked())
            return;

        this.playTimer += delta;
        float step = 0.0066666678F;
        if (this.playTimer >= step) {
            this.playTimer -= step;
            this.stage.getHudLayer().setReviving(true);
        }

        // Set on every unlocked call, not only when the step fires.
        this.info.state.setPaused(true);
    }

    private void updateByPushState(float delta) {
        GameState state = this.info.state;
        PushMode mode = state.getPushMode();
        // The switch below uses mode as read before this block. So when the distance runs out, the
        // old mode's handler still runs this tick, and NormalPush takes effect on the next one.
        if (mode.affectsSpeed) {
            state.reducePushDistance(delta);
            if (state.getPushDistance() <= 0.0F) {
                state.setPushMode(PushMode.NormalPush);
            }
        }

        switch (mode) {
            case BackPush:
                updateBackPush(delta);
                break;
            case StopPush:
                updateStopPush(delta);
                break;
            case SlowPush:
                updateSlowPush(delta);
                break;
            default:
                updateIdle(delta);
                updatePlay(delta);
                break;
        }

        // When a push handler has just rerun this method with zero delta, updateEffects runs twice
        // in that tick.
        this.stage.getEffectLayer().updateEffects();
    }

    protected Action tickListener = new Action() {
        @Override
        public boolean a(float deltaTime) {
            PushStateUpdater.this.onTick(deltaTime);
            // Returns false on every call, whereas the shake action in EffectController returns
            // true once it is done.
            return false;
        }
    };

    public void onTick(float delta) {
        // 按当前游戏阶段分派更新
        GameState.GamePhase phase = this.info.state.getPhase();
        if (phase == GameState.GamePhase.DefaultBallsRollIn) {
            updateBallsRollIn(delta);
        } else if (phase == GameState.GamePhase.GamePlay) {
            updateByPushState(delta);
        } else if (phase == GameState.GamePhase.GameRevive) {
            updateRevive(delta);
        }
    }
}
