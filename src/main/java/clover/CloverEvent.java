package clover;

import app.active.ActiveStatus;
import app.ads2.GameUtils;
import app.clover.CloverConfigKey;
import app.clover2.CloverModule;
import app.home.MainScene;
import app.item.Item;
import prefs.IntPreference;
import prefs.LongPreference;
import storage.Storage;

/**
 * A lazily created singleton that tracks the clover event's 14-day run. A persisted state code and
 * end time decide whether the event is ongoing. start wipes stored event data, marks the event
 * ongoing and sets the end time. end logs the remaining clovers, marks the state ended and zeroes
 * the clover count.
 */
public class CloverEvent
        implements ActiveStatus {
    public final int maxDays = 14;
    private static CloverEvent instance;
    private final Storage storage = CloverStorage.storage;
    private final LongPreference endTime = new LongPreference(CloverConfigKey.END_TIME.getKey(), storage);
    /**
     * Holds the State code, stored under the NUMBERING config key.
     */
    private final IntPreference state = new IntPreference(CloverConfigKey.NUMBERING.getKey(), storage);

    private CloverEvent() {
    }

    public static CloverEvent getInstance() {
        if (instance == null) {
            instance = new CloverEvent();
        }
        return instance;
    }

    @Override
    public void clear() {
        // Resets the purchase limits and removes every clover config key, including the end time
        // and state, before one flush.
        CloverManager.resetLimit();
        for (CloverConfigKey entry : CloverConfigKey.values()) {
            storage.remove(entry.getKey());
        }
        storage.flush();
    }

    @Override
    public void open() {
        MainScene.getInstance().enqueueRequest(new CloverModule());
    }

    @Override
    public void end() {
        // Logged before the count is zeroed, so the reported figure is the player's final clover
        // total.
        CloverStats.logRemaining();
        state.set(State.END.getCode());
        Item.Clover.setCount(0);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return this.getEndTime() < GameUtils.now();
    }

    public long getElapsed() {
        // Returns the time left rather than the time passed; it goes negative once the end time is
        // behind now.
        return this.getEndTime() - GameUtils.now();
    }

    public void start() {
        // Clearing first means a restarted event begins with no purchase counts or check-in
        // history.
        this.clear();
        state.set(State.ONGOING.getCode());
        // 14 days in milliseconds
        endTime.set(GameUtils.now() + 1209600000L).flush();
        CloverManager.getInstance();
    }

    @Override
    public State getState() {
        return State.fromCode(state.get());
    }

    @Override
    public long getEndTime() {
        return endTime.get();
    }

    public boolean isOngoing() {
        // The stored state stays ONGOING after the end time passes until end() runs, so the expiry
        // check is needed as well.
        return this.getState() == State.ONGOING && !this.isExpired();
    }
}
