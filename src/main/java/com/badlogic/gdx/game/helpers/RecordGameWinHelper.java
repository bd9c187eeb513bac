/*
 * Keeps a winning streak in Preferences: the current streak, the best streak, the level where the
 * last streak ended and whether it ended by quitting. recordWinning raises the streak and the
 * best, and recordWinEndLevel closes the streak. Both report through
 * ThinkingdataHelper.WinningRecord.
 */
package com.badlogic.gdx.game.helpers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;

public class RecordGameWinHelper {
    private SDInt sdCurrLvWinCount;
    private SDInt sdMaxWinCount;
    private SDInt sdWinEndLv;
    private SDBool isQuitFailed;

    public RecordGameWinHelper(Preferences gameData) {
        sdCurrLvWinCount = new SDInt("WinningStreak", gameData);
        sdMaxWinCount = new SDInt("MaxWinningStreak", gameData);
        sdWinEndLv = new SDInt("WinEndLevel", gameData);
        isQuitFailed = new SDBool("isQuitFailed", gameData);
    }

    private void uploadRecord(int winningCount, boolean isWin, int failLevel, boolean quitGame) {
        ThinkingdataHelper.WinningRecord(winningCount, isWin, failLevel, quitGame);
    }

    public int getFailLevel() {
        return sdWinEndLv.get();
    }

    public int getWinningCount() {
        return sdCurrLvWinCount.get();
    }

    public int getWinningMax() {
        return sdMaxWinCount.get();
    }

    public void recordWinEndLevel(int level, boolean isQuit) {
        // With no streak running, nothing is stored or reported, so the earlier end level and quit
        // flag stay.
        if (sdCurrLvWinCount.get() < 1) {
            return;
        }
        // The streak is read before it is reset, so the report carries its length. A streak of 4
        // reports 4 and is then stored as 0.
        int overCount = sdCurrLvWinCount.get();
        sdWinEndLv.set(level).flush();
        isQuitFailed.set(isQuit).flush();
        sdCurrLvWinCount.set(0).flush();

        uploadRecord(overCount, true, level, isQuit);
    }

    public void recordWinning() {
        sdCurrLvWinCount.add(1).flush();
        // The best streak only rises. A streak going from 5 to 6 over a best of 5 stores 6.
        if (sdCurrLvWinCount.get() > sdMaxWinCount.get()) {
            sdMaxWinCount.set(sdCurrLvWinCount.get()).flush();
        }

        uploadRecord(sdCurrLvWinCount.get(), false, 0, false);
    }

}
