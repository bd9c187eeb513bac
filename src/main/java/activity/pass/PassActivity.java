package activity.pass;

import app.ads2.Temp;
import app.active.ActiveStatus;
import app.core.LevelManager;
import app.home.MainScene;
import app.pass.PassStartProvider;
import storage.Storage;
import prefs.IntPreference;
import prefs.LongPreference;
import config.PassKey;

// Implementation of a time-limited "season pass" style live ops activity
// Manages activity lifecycle: start, open, end and clear
public class PassActivity implements ActiveStatus {
    private static PassActivity instance;

    Storage store;
    private final LongPreference endTime; // future timestamp when the activity ends
    private final IntPreference state; // current activity state code (ONGOING/END)

    public final int maxLevel;

    private PassActivity() {
        maxLevel = 15;
        // Use shared storage for activity-related keys
        store = PassHelper.store;
        endTime = new LongPreference(PassKey.END_TIME.getKey(), store);
        state = new IntPreference(PassKey.STATE.getKey(), store);

        // Building the reward manager here loads its config and registers its pay listener
        // whenever the activity exists.
        PassRewardManager.getInstance(); // init config
    }

    public static PassActivity getInstance() {
        if (instance == null) {
            instance = new PassActivity();
        }
        return instance;
    }

    @Override
    public void clear() {
        // Claim flags are reset first. Then every PassKey entry, including the start and buy level
        // records, is removed and persisted.
        PassRewardManager.claimAll();
        for (PassKey key : PassKey.values()) {
            store.remove(key.getKey());
        }
        store.flush();
    }

    @Override
    public void open() {
        MainScene.getInstance().enqueueRequest(new PassStartProvider());
    }

    // Reports the pass result and marks the activity as ended
    @Override
    public void end() {
        PassHelper.reportGoldenPass(LevelManager.getFirstUnpassed());
        // Only the state changes here. Progress, claims and records stay until clear().
        state.set(State.END.getCode()).flush();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    //活动过期由自身判断
    @Override
    public boolean isExpired() {
        return getEndTime() < Temp.now();
    }

    @Override
    public long getEndTime() {
        return endTime.get();
    }

    @Override
    public State getState() {
        return State.fromCode(state.get());
    }

    public long getElapsed() {
        // Gives the time left until the end in milliseconds. It turns negative once the end time
        // has passed.
        return getEndTime() - Temp.now();
    }

    public boolean isOngoing() {
        // Both checks are needed. An expired pass whose end() has not run yet still keeps the
        // ONGOING state code.
        return getState() == State.ONGOING && !isExpired();
    }

    // Starts the activity with an end time 15 days from now
    public void start() {
        state.set(State.ONGOING.getCode());
        // The 1000L factor makes the product a long. 15 days is 1,296,000,000 ms from now.
        endTime.set(Temp.now() + 15 * 24 * 60 * 60 * 1000L);

        //记录开始时的level
        PassHelper.startLevelRecord.set(LevelManager.getFirstUnpassed()).flush();
    }
}
