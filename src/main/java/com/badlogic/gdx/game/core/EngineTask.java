/*
 * Timer task driven by update calls. After restart, delayRunTime counts down first; then run fires
 * each time itDelay reaches intervalTime. restart sets itDelay to the interval, so run fires on
 * the first update after the delay. Without isLimitByFrame a long frame fires run several times to
 * catch up; with it, at most once per update.
 */
package com.badlogic.gdx.game.core;

import com.badlogic.gdx.utils.Array;

public class EngineTask {
    float delayRunTime;
    float intervalTime;
    float itDelay;
    boolean isRunning;
    Array<EngineTask> taskList;

    public boolean isLimitByFrame = false;

    public EngineTask() {

    }

    /**
     * Only clears the flag; the task stays in its list.
     */
    public void cancel() {
        isRunning = false;
    }

    public Array<EngineTask> getTaskList() {
        return taskList;
    }

    public boolean isScheduled() {
        return isRunning && taskList != null && taskList.contains(this, true);
    }

    public void restart(float delayTime, float runIntervalTime) {
        this.delayRunTime = delayTime;
        this.intervalTime = runIntervalTime;
        this.itDelay = runIntervalTime;
        this.isRunning = true;
    }

    /**
     * it will run each intervalTime
     */
    public void run() {
    }

    public void setTaskList(Array<EngineTask> taskList) {
        this.taskList = taskList;
    }

    public void update(float delta) {
        if (!isRunning) {
            return;
        }

        if (delayRunTime > 0f) {
            delayRunTime -= delta;
            return;
        }

        if (!isLimitByFrame) {
            while (itDelay >= intervalTime) {
                itDelay -= intervalTime;
                run();
            }
        } else {
            if (itDelay >= intervalTime) {
                itDelay -= intervalTime;
                run();
            }
        }
        // Added after running, so this frame's delta counts toward the next run.
        itDelay += delta;
    }
}
