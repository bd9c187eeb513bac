package app.cylarix;

import analytics.AnalyticsEvents;

import storage.Storage;

import prefs.BooleanPreference;
import prefs.IntPreference;

/**
 * Tracks the current win streak and records streak-related analytics.
 *
 * <p>It reports streaks on failures and on wins, tracks both current and maximum streaks,
 * increments them on level wins, and stores the level and quit flag where a streak ended.</p>
 */
public class WinStreakRecord {

    private IntPreference winStreakStore;
    private IntPreference maxWinStreakStore;
    private IntPreference winEndLevelStore;
    private BooleanPreference quitFailedStore;

    public WinStreakRecord(Storage storage) {
        winStreakStore = new IntPreference("WinningStreak", storage);
        maxWinStreakStore = new IntPreference("MaxWinningStreak", storage);
        winEndLevelStore = new IntPreference("WinEndLevel", storage);
        quitFailedStore = new BooleanPreference("isQuitFailed", storage);
    }

    private void reportWinStreak(int winStreak, boolean isFailed, int endLevelIndex, boolean isQuit) {
        AnalyticsEvents.logWinningStreak(winStreak, isFailed, endLevelIndex, isQuit);
    }

    public int getWinEndLevel() {
        return winEndLevelStore.get();
    }

    public int getWinStreak() {
        return winStreakStore.get();
    }

    public int getMaxWinStreak() {
        return maxWinStreakStore.get();
    }

    /**
     * With no streak, nothing is stored or reported, so the last end level and quit flag stay as
     * they were. The streak is read before the reset so the report carries the value that ended.
     */
    public void onLevelFailed(int endLevel, boolean isQuit) {
        if (winStreakStore.get() < 1) {
            return;
        }
        int winStreak = winStreakStore.get();
        winEndLevelStore.set(endLevel).flush();
        quitFailedStore.set(isQuit).flush();
        winStreakStore.set(0).flush();
        reportWinStreak(winStreak, true, endLevel, isQuit);
    }

    /**
     * The max is raised only after the increment. The report passes isFailed false and end level
     * 0.
     */
    public void onLevelWon() {
        winStreakStore.add(1).flush();
        if (winStreakStore.get() > maxWinStreakStore.get()) {
            maxWinStreakStore.set(winStreakStore.get()).flush();
        }
        reportWinStreak(winStreakStore.get(), false, 0, false);
    }

}
