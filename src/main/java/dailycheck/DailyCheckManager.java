/*
 * Keeps daily check-in state in one lazily created instance, which owns four persisted preferences
 * from PrefKeys.getDialogWinSuper() and the per-day rewards read from conf/Daily.txt. Every public
 * static method goes through instance(), so the first call from anywhere loads the config and adds
 * onNewDayListener to GameEvents.startListeners. On each start event, if the feature is unlocked
 * and no claim is dated today, it stores the login time and queues a DailyCheckScreenFactory on
 * MainScene. DailyCheckScreen reads the day index and streak through this class and, after a
 * claim, writes the next day and the check date back.
 */
package dailycheck;

import app.callback.Callback;
import app.callback.Consumer;

import app.core.LevelManager;

import app.home.MainScene;

import app.menu.GameEvents;

import app.ads2.ConfigParser;
import app.ads2.Temp;

import game.model.ItemBag;

import i.s_2;

import settings.PrefKeys;

import storage.IntPreference;
import storage.LongPreference;

public class DailyCheckManager {

    private static DailyCheckManager instance;
    s_2 prefs;
    /**
     * Day number to claim next; a claim on day d stores d + 1, so after day 7 it holds 8 until
     * readDayIndex restarts the cycle.
     */
    IntPreference selectedProgress;
    /**
     * Number of days claimed in the current cycle, 0 to 7, written only by saveDayProgress and by
     * the reset in readDayIndex.
     */
    IntPreference checkedProgress;
    LongPreference checkDate;
    /**
     * Written by each start event that queues the dialog and by the debug button; nothing in this
     * class reads it.
     */
    LongPreference loginTime;

    final s5.s_2<DailyReward> configs = new s5.s_2<>();
    private final Consumer<Callback> onNewDayListener = callback -> onNewDay(callback);

    /**
     * Calls the callback on every path so the start sequence goes on; the dialog is only queued
     * here, not shown.
     */
    private static void onNewDay(Callback callback) {
        if (!DailyCheckManager.isUnlocked2()) {
            callback.call();
            return;
        }
        if (DailyCheckManager.isCheckedToday()) {
            callback.call();
            return;
        }
        DailyCheckManager.setLoginTime(Temp.now());
        DailyCheckScreenFactory dialogFactory = new DailyCheckScreenFactory();
        MainScene.getInstance().enqueueDialog(dialogFactory);
        callback.call();
    }

    public static void setLoginTime(long time) {
        instance().saveLoginTime(time);
    }

    private void loadConfig() {
        try {
            String[] text = ConfigParser.readConfigLines("conf/Daily.txt");
            // Starts at 1 to skip the header row; each row is tab-separated as index, day, then
            // reward columns from the third on.
            for (int j = 1; j < text.length; j++) {
                String[] parts = text[j].split("\t");
                int col = 0;
                int index = Integer.parseInt(parts[col++]);
                int day = Integer.parseInt(parts[col++]);
                ItemBag reward = ConfigParser.parseRewards(parts, col);
                DailyReward dailyReward = new DailyReward(index, day, reward);
                configs.a(dailyReward);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("通用奖励配置存在错误!");
        }

    }

    /**
     * The preferences must exist before loadConfig, and the listener is added last, once the
     * reward table is ready.
     */
    DailyCheckManager() {
        prefs = PrefKeys.getDialogWinSuper();
        selectedProgress = new IntPreference("dailychecknowsel", prefs);
        checkedProgress = new IntPreference("dailychecknow", prefs);
        checkDate = new LongPreference("dailycheckdate", prefs);
        loginTime = new LongPreference("LoginTime", prefs);
        loadConfig();
        GameEvents.startListeners.add(onNewDayListener);

    }

    /**
     * Matches on the day column, not the index column; returns the first match, or null when no
     * row has that day.
     */
    private DailyReward findConfig(int index) {
        for (DailyReward info : this.configs) {
            if (index == info.getDay()) {
                return info;
            }
        }
        return null;
    }

    private long readCheckDate() {
        return checkDate.get();
    }

    /**
     * Example: a stored 8 with the last claim yesterday gives day 1, clears the streak to 0 and
     * returns 1; a stored 4 returns 4 unchanged; a value above 7 that was claimed today is
     * returned as stored.
     */
    private int readDayIndex() {
        int day = selectedProgress.getOrDefault(1);
        if (day > 7) {
            day = 1;
        } else {
            day = selectedProgress.getOrDefault(1);
        }

        boolean checkedToday = Temp.isToday(readCheckDate());
        // On day one of a new cycle the streak starts over
        if (day == 1 && !checkedToday) {
            checkedProgress.set(0).flush();
            return day;
        } else {
            return selectedProgress.get();
        }
    }

    private int readStreak() {
        return checkedProgress.getOrDefault(0);
    }

    private void reset() {

    }

    private boolean isUnlocked() {
        if (!LevelManager.isLevelIndexLocked(6)) {
            return false;
        }
        return true;
    }

    private void saveLoginTime(long time) {
        loginTime.set(time).flush();
    }

    /**
     * Example: claiming day 3 passes 4, storing streak 3 and next day 4; claiming day 7 passes 8,
     * storing streak 7 and next day 8.
     */
    private void saveDayProgress(int day) {
        if (day > 7) {
            checkedProgress.set(7).flush();
        } else {
            checkedProgress.set(day - 1).flush();
        }
        selectedProgress.set(day).flush();
    }

    private void saveCheckDate(long date) {
        checkDate.set(date).flush();
    }

    public static DailyReward getConfig(int index) {
        return instance().findConfig(index);
    }

    public static long getCheckDate() {
        return instance().readCheckDate();
    }

    public static int getDayIndex() {
        return instance().readDayIndex();
    }

    public static int getStreak() {
        return instance().readStreak();
    }

    private static DailyCheckManager instance() {
        if (instance == null) {
            instance = new DailyCheckManager();
        }
        return instance;
    }

    public static void resetProgress() {
        instance().reset();
    }

    public static boolean isUnlocked2() {
        return instance().isUnlocked();
    }

    public static boolean isCheckedToday() {
        return Temp.isToday(getCheckDate());
    }


    public static void setDayProgress(int index) {
        instance().saveDayProgress(index);
    }

    public static void setCheckDate(long time) {
        instance().saveCheckDate(time);
    }
}
