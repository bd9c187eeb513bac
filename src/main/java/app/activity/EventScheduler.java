/*
 * Keeps one list of timed activity entries and updates them whenever the game fires its end event.
 * registerEvents hooks runEntries into GameEvents.endListeners and adds three entries. Each run
 * updates every entry in insertion order, and only then calls the callback it was given, so later
 * listeners wait until all the updates are done.
 */
package app.activity;

import java.util.Iterator;

import activity.pass.PassActivity;
import app.ads2.BallList;
import app.active.ActiveStatus;
import app.callback.Callback;
import app.golden.ActiveManager;
import app.menu.GameEvents;
import app.turntable.TurntableActiveManager;
import clover.CloverEvent;

public class EventScheduler {
    private static EventScheduler instance;
    private final BallList<TimedActivity> entries = new BallList<>();

    private EventScheduler() {}

    /**
     * Entry 0 uses the keys "openTime" and "index"; any other index appends its number, so 2 gives
     * "openTime2" and "index2". Unlike addSimpleEntry, it also passes serviceDuration to
     * TimedActivity.
     */
    private void addEntry(int index, int duration, int serviceDuration, ActiveStatus... statuses) {
        String openTimeKey = index != 0 ? "openTime" + index : "openTime";
        String indexKey = index == 0 ? "index" : "index" + index;
        TimedActivity entry = new TimedActivity(duration, serviceDuration, openTimeKey, indexKey, statuses);
        this.entries.add(entry);
    }

    private void addSimpleEntry(int index, int duration, ActiveStatus... statuses) {
        String openTimeKey = index != 0 ? "openTime" + index : "openTime";
        String indexKey = index != 0 ? "index" + index : "index";
        TimedActivity entry = new TimedActivity(duration, openTimeKey, indexKey, statuses);
        this.entries.add(entry);
    }

    public static EventScheduler getInstance() {
        if (instance == null) {
            instance = new EventScheduler();
        }
        return instance;
    }

    /**
     * Meant to run once: a second call adds the listener again and duplicates all three entries.
     */
    public void registerEvents() {
        GameEvents.endListeners.add(this::runEntries);
        this.addSimpleEntry(0, 1, CloverEvent.getInstance());
        this.addSimpleEntry(1, 2, PassActivity.getInstance());
        this.addEntry(2, 0, 23, ActiveManager.getInstance(), TurntableActiveManager.getInstance());
    }

    public void runEntries(Callback callback) {
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            TimedActivity entry = (TimedActivity) iterator.next();
            entry.update();
        }
        callback.call();
    }
}
