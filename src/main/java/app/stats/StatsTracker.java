/*
 * Counts level clears and ad views in persisted preferences and notifies registered StatsListener
 * objects at thresholds. The static report methods lazily create the single instance, which binds
 * three preferences to one storage obtained from ResourceCache. Each level milestone fires at most
 * once, while the two ad counters fire on every tenth view and then restart from zero.
 */
package app.stats;

import app.ads2.BallList;
import app.ads2.Logger2;

import game.model.ResourceCache;

import prefs.BoolPreference;
import prefs.IntPreference;

import storage.Storage;

/**
 * User track statics counter
 */
public class StatsTracker {
    final BallList<StatsListener> listeners = new BallList<>();
    IntPreference videoCounter;
    IntPreference fullAdCounter;
    BoolPreference levelCounter;
    Storage analyzeConfig;

    private StatsTracker() {
        analyzeConfig = ResourceCache.getOrCreate("ZML_ANALYZE");

        levelCounter = new BoolPreference("LPss%s", analyzeConfig);
        videoCounter = new IntPreference("WatchADVideoCount", analyzeConfig);
        fullAdCounter = new IntPreference("WatchAdFullCount", analyzeConfig);
    }

    private void trackLevel(int level) {
        // Milestones are level 20 and every multiple of 50, including 0: 150 passes, 40 does not.
        if (level == 20 || level % 50 == 0) {
            // The per-level flag is set and flushed after notifying, so a second report of the
            // same milestone is ignored.
            if (!levelCounter.isSet(level)) {

                for (StatsListener sl : listeners) {
                    sl.onLevel(level);
                }

                Logger2.log(this, "通关统计分析>>", level);
                levelCounter.set(level, true).flush();
            }
        }
    }

    private void countFullAd() {
        int count = fullAdCounter.get() + 1;
        Logger2.log(this, "WatchAdFull:", count);

        // Example: after nine stored views the next call computes 10, notifies every listener and
        // stores 0, so the next notification needs ten more views; below 10 the incremented count
        // is stored and flushed.
        if (count >= 10) {
            for (StatsListener sl : listeners) {
                sl.onFullAd();
            }
            fullAdCounter.set(0).flush();
        } else {
            fullAdCounter.set(count).flush();
        }
    }

    private void countVideoAd() {
        int count = videoCounter.get() + 1;
        Logger2.log(this, "WatchAdVideo:", count);

        // Same threshold and reset as the full-screen counter, but kept in a separate preference.
        if (count >= 10) {
            for (StatsListener sl : listeners) {
                sl.onVideoAd();
            }
            videoCounter.set(0).flush();
        } else {
            videoCounter.set(count).flush();
        }
    }

    // singleton
    private static StatsTracker instance;

    /**
     * Listeners go into the shared instance, which is created here if it does not exist yet.
     */
    public static void addListener(StatsListener sl) {
        StatsTracker tracker = instance();
        tracker.listeners.add(sl);
    }

    private static StatsTracker instance() {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public static void reportLevel(int level) {
        StatsTracker tracker = instance();
        tracker.trackLevel(level);
    }

    public static void reportFullAd() {
        StatsTracker tracker = instance();
        tracker.countFullAd();
    }

    public static void reportVideoAd() {
        StatsTracker tracker = instance();
        tracker.countVideoAd();
    }
}
