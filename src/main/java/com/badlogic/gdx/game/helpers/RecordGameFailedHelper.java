/*
 * Counts failed runs with an in-memory counter and keeps three Preferences-backed values for an
 * unpassed main level: the failure count, the summed play time and the time of the first failure.
 * gameStartInit seeds the counter from the stored count. recordFailed raises both counts, and
 * gamePassed resets the counter.
 */
package com.badlogic.gdx.game.helpers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.utils.UU;

public class RecordGameFailedHelper {
    /** 连续失败局数 */
    private SDInt sdCurrLvFailedCount;
    private SDInt sdCurrLvTime;
    private SDLong sdFailedLvTime;

    private int gameFailedCount;

    public RecordGameFailedHelper(Preferences gameData) {
        sdCurrLvFailedCount = new SDInt("FailCount", gameData);
        sdCurrLvTime = new SDInt("LvPlayTime", gameData);
        sdFailedLvTime = new SDLong("FailedTime", gameData);
    }

    private void recordFailTime() {
        sdFailedLvTime.set(UU.timeNow()).flush();
    }

    public int gameFailedCount() {
        return gameFailedCount;
    }

    public void gamePassed(ConfigLevel configLevel, boolean invalidGame) {//过关
        gameFailedCount = 0;
        if (configLevel.isMainLevel()) {
            // Stored values are cleared only when invalidGame is true. -1 matches the default read
            // by getSdFailedLvTime.
            if (invalidGame) {
                sdCurrLvTime.set(0);
                sdCurrLvFailedCount.set(0).flush();
                sdFailedLvTime.set(-1L).flush();
            }
        }
    }

    public void gameStartInit(ConfigLevel configLevel) {
        if (configLevel.isMainLevelUnPassed()) {
            gameFailedCount = sdCurrLvFailedCount.get();
        }
    }

    public long getSdFailedLvTime() {
        return sdFailedLvTime.get(-1L);
    }

    public void recordFailed(ConfigLevel configLevel, int gameTime) {//失败
       // Runs with gameTime under 10 count nowhere, in memory or in storage.
       if (gameTime < 10) {
            return;
        }

        gameFailedCount++;
        if (configLevel.isMainLevelUnPassed()) {
            sdCurrLvTime.add(gameTime);
            sdCurrLvFailedCount.add(1).flush();

            // The time is stamped only when the counter moves from 0 to 1. If gameStartInit loaded
            // a stored count of 2, the next failure makes it 3 and the earlier time is kept.
            if (gameFailedCount == 1) {
                recordFailTime();
            }
        }

    }

}
