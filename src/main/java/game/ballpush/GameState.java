/*
 * Tracks the mutable state of a running session: the current GamePhase, the active PushMode with
 * its remaining push distance, energy, points, revive count, obstacle hit counts and several
 * input-blocking flags. Phase changes are plain setters with no transition checks, so callers
 * decide the order. Queries such as isInputLocked and isEnded combine these fields. The suspend,
 * freeze and sound-pause setters also pause or resume the world's guide-layer timers.
 */
package game.ballpush;

import java.util.HashMap;
import java.util.Map;

import game.model.ObstacleType;

import math.Vector2;

import app.ads2.BallList;

public class GameState {

    /**
     * Starts at the level's time value; boostEnergy adds to it and consumeEnergy subtracts, with
     * no lower or upper bound.
     */
    float energy;

    /**
     * Remaining distance for the current push mode, reset by setPushMode and counted down by
     * reducePushDistance.
     */
    float pushDistance;

    private GamePhase phase = GamePhase.LayerGameInit;

    private PushMode pushMode = PushMode.NormalPush;

    boolean paused = false;

    boolean frozen = false;

    final GameSession session;

    public float pointsEarned = 0.0F;

    /**
     * Points gathered since the last flushPending, which moves them into pointsEarned and uses the
     * trail to place their popup.
     */
    public int pendingTicks = 0;

    /**
     * Positions collected alongside pendingTicks; flushPending averages and then clears them.
     */
    public final BallList<Vector2> trail = new BallList<>();

    protected boolean suspended = false;

    private int reviveCount = 0;

    /**
     * Any entry here locks input until it is removed.
     */
    public final BallList<Object> blockers = new BallList<>();

    private final Map<ObstacleType,Integer> hitCounts = new HashMap<>();

    public GameState(GameSession session) {
        this.session = session;
        this.energy = session.settings.getTime();
    }

    public void enterGamePlay() {
        this.phase = GamePhase.GamePlay;
    }

    public void enterGuideStep() {
        this.phase = GamePhase.GuideStep;
    }

    public void enterRevive() {
        this.phase = GamePhase.GameRevive;
    }

    public void enterGiftDialog() {
        this.phase = GamePhase.ShowGiftDialog;
    }

    /**
     * Adds 10 only when the level mode has a time limit; otherwise it does nothing.
     */
    public void boostEnergy() {
        if(this.session.isOptionEnabled()) {
            this.energy += 10.0f;
        }
    }

    /**
     * Does nothing when no ticks are pending. Otherwise it expects at least one trail point, since
     * it reads the first one unconditionally.
     */
    public void flushPending() {
        if(this.pendingTicks <= 0) return;
        int ticks = this.pendingTicks;
        this.pendingTicks = 0;
        this.pointsEarned += (float)ticks;

        // average position of the trail points
        float size = 1.0f / this.trail.size;
        // Offsets are measured from the first point and scaled by 1/size, so the result is the
        // plain mean: trail (0,0) and (2,4) give size 0.5 and anchor (1,2).
        Vector2 first = trail.get(0);
        Vector2 anchor = new Vector2(first);
        for(int i=0; i < trail.size; i++) {
            Vector2 delta = trail.get(i);
            anchor.add((delta.x-first.x)*size, (delta.y-first.y)*size);
        }
        this.trail.clear();
        session.getWorld().getEffectLayer().showPoints(anchor.x, anchor.y,  ticks);
    }

    /**
     * Passing true pauses the shared timers, sets frozen (which locks input) and clears paused;
     * false resumes the timers, clears frozen and sets paused.
     */
    public void setSoundPaused(boolean paused) {
        if(paused) {
            session.getWorld().getGuideLayer().timers.pause();
        } else {
            session.getWorld().getGuideLayer().timers.resume();
        }
        this.paused = !paused;
        this.frozen = paused;
    }

    /**
     * Counts hits per obstacle type, starting at 1 on the first hit.
     */
    public void recordHit(ObstacleType type) {
        Integer counts = this.hitCounts.get(type);
        if(counts == null) {
            this.hitCounts.put(type, 1);
        } else {
            this.hitCounts.put(type, counts + 1);
        }
    }
    
    
    public GamePhase getPhase() {
        return phase;
    }

    public float getEnergy() {
        return energy;
    }

    public int getReviveCount() {
        return reviveCount;
    }

    public float getPushDistance() {
        return pushDistance;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isGameOver() {
        if(phase==GamePhase.GameOver || phase ==GamePhase.GameOverWaitRevive ) {
            return true;
        }
        return false;
    }

    public boolean isGuideStep() {
        return phase == GamePhase.GuideStep;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Input is locked when any blocking flag is set, any blocker is listed, or the phase is
     * anything other than GamePlay, so guide steps and game-over phases lock it as well.
     */
    public boolean isInputLocked() {
        return this.suspended || this.frozen ||
                !this.blockers.isEmpty() || phase!= GamePhase.GamePlay;
    }

    public boolean isReviving() {
        return phase == GamePhase.GameRevive;
    }

    /**
     * True in GameRevive, GameOver and GameOverWaitRevive.
     */
    public boolean isEnded() {
        return this.isReviving() || this.isGameOver();
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void consumeEnergy(float power) {
        this.energy -= power;
    }

    public void addRevive() {
        this.reviveCount++;
    }


    public void reducePushDistance(float per) {
        this.pushDistance -= per;
    }

    public PushMode getPushMode() {
        return pushMode;
    }

    /**
     * Loads the mode's starting distance: SlowPush sets 5.5 and three reducePushDistance(1.0f)
     * calls then leave 2.5, while NormalPush sets 0.
     */
    public void setPushMode(PushMode pushMode) {
        this.pushMode = pushMode;
        pushDistance = pushMode.speed;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    /**
     * setSuspended, setFrozen and setSoundPaused all pause and resume the same timers, so the
     * latest call decides whether they run, even if another of the flags is still true.
     */
    public void setSuspended(boolean suspended) {
        if(suspended) {
            session.getWorld().getGuideLayer().timers.pause();
        } else {
            session.getWorld().getGuideLayer().timers.resume();
        }
        this.suspended = suspended;
    }
    public void setFrozen(boolean frozen) {
        if(frozen) {
            session.getWorld().getGuideLayer().timers.pause();
        } else {
            session.getWorld().getGuideLayer().timers.resume();
        }
        this.frozen = frozen;
    }

    public void enterBallsRollIn() {
        phase = GamePhase.DefaultBallsRollIn;
    }

    public void enterElementsShowUp() {
        phase = GamePhase.ElementsShowUp;
    }
    public void enterGameOver() {
        phase = GamePhase.GameOver;
    }

    public void enterWaitRevive() {
        phase = GamePhase.GameOverWaitRevive;
    }
    public void enterPaused() {
        phase = GamePhase.GamePaused;
    }

    public enum GamePhase {
        LayerGameInit,
        ShowGiftDialog,
        ElementsShowUp,
        DefaultBallsRollIn,
        GuideStep,
        GamePlay,
        GameOverWaitRevive,
        GamePaused,
        GameRevive,
        GameOver
    }
}
