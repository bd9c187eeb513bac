/*
 * Rotates through a fixed list of activity stages, one at a time, keeping the current index and
 * the next allowed open time in activity storage. update() is called repeatedly and acts on the
 * state of the current stage. A NOT_OPEN stage opens once the unlock level is passed. An expired
 * ONGOING stage is ended, and a cooldown of durationDays after its end time is stored. An END
 * stage moves to the next index, wrapping to 0, once that cooldown has passed. The shorter
 * constructor fixes the unlock level at 16.
 */
package app.activity;

import app.active.ActiveStatus;
import app.ads2.BallList;
import app.ads2.GameUtil;
import app.config.Storage;
import app.core.LevelManager;
import app.pref.IntPreference;
import app.pref.LongPreference;
import app.store.Stores;

/**
 * 定时活动：多个活动阶段轮流开启，
 * 一个阶段结束后间隔指定天数再切换到下一个阶段
 */
public class TimedActivity {

    private final Storage store = Stores.getActive();
    private final BallList<ActiveStatus> stages = new BallList<>();
    private final int durationDays;
    private final LongPreference serviceTime;   // 下一阶段可开启的时间
    private final IntPreference cycleCounter;    // 当前阶段序号
    /**
     * Holds the unlockLevel argument; scheduleNext waits while level stageCount - 1 is locked.
     */
    private final int stageCount;

    public TimedActivity(int durationDays, int unlockLevel, String breedName, String key, ActiveStatus... stages) {
        this.durationDays = durationDays;
        this.stageCount = unlockLevel;
        // Keys are "timeService_" plus the given names, so instances built with the same names
        // share stored state.
        this.serviceTime = new LongPreference("timeService_" + breedName, store);
        this.cycleCounter = new IntPreference("timeService_" + key, store);
        this.stages.addAll(stages);
    }

    public TimedActivity(int durationDays, String breedName, String key, ActiveStatus... stages) {
        this.durationDays = durationDays;
        this.stageCount = 16;
        this.serviceTime = new LongPreference("timeService_" + breedName, store);
        this.cycleCounter = new IntPreference("timeService_" + key, store);
        this.stages.addAll(stages);
    }

    /**
     * 切换到下一阶段（到达可开启时间时）
     */
    private boolean advanceStage() {
        // Still inside the cooldown: index and stage stay unchanged.
        if (serviceTime.get() > GameUtil.currentTime())
            return false;
        // The finished stage is cleared before the index moves away from it.
        currentStage().clear();
        // With 3 stages, index 2 gives 2 + 1 >= 3 and wraps to 0, while index 0 becomes 1.
        if (cycleCounter.get() + 1 >= stages.size) {
            cycleCounter.set(0);
        } else {
            cycleCounter.add(1);
        }
        store.flush();
        return true;
    }

    /**
     * 结束当前活动（正在进行）
     */
    private boolean tryCompleteOngoing() {
        if (currentStage().isExpired()) {
            currentStage().end();
            // The long literal keeps the product from overflowing int; 3 days adds 259,200,000 ms
            // to the stage end time.
            serviceTime.set(currentStage().getEndTime() + durationDays * 86400000L);
            return true;
        }
        return false;
    }

    /**
     * 达到解锁关卡后开启当前阶段
     */
    private void scheduleNext() {
        // While locked, the stage stays NOT_OPEN; a stage that is not supported also stays
        // unopened.
        if (LevelManager.isLocked(LevelManager.getLevel(stageCount - 1))) {
            return;
        }
        if (currentStage().isSupported()) {
            currentStage().open();
        }
    }

    /**
     * 当前阶段
     */
    private ActiveStatus currentStage() {
        // A missing index defaults to 0 and is clamped to the last stage, so a stored index past
        // the end still resolves; at least one stage is required.
        int showIndex = Math.min(cycleCounter.getOrDefault(0), stages.size - 1);
        return stages.get(showIndex);
    }

    private boolean isEnded() {
        return currentStage().getState() == ActiveStatus.State.END;
    }

    private boolean isNotOpen() {
        return currentStage().getState() == ActiveStatus.State.NOT_OPEN;
    }

    private boolean isOngoing() {
        return currentStage().getState() == ActiveStatus.State.ONGOING;
    }

    public void update() {
        if (isNotOpen()) {
            scheduleNext();
            return;
        }
        if (isEnded()) {
            if (!advanceStage()) return;
            scheduleNext();
            return;
        }
        if (isOngoing()) {
            // With durationDays > 0 the cooldown was just set in the future, so advancing waits
            // for a later update; with 0 days it can happen in the same call.
            if (!tryCompleteOngoing()) return;
            if (!advanceStage()) return;
            scheduleNext();
        }
    }
}
