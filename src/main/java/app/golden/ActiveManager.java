/*
 * Singleton status for the activity, keeping its end time and state code as preferences in
 * GoldenConfig's storage. start marks it ONGOING with an end three days ahead, end writes END,
 * clear removes every GoldenConfig key, and open queues a DrariMexActivity request on the main
 * scene.
 */
package app.golden;

import app.active.ActiveStatus;
import app.ads2.Temp;
import app.drarimex.DrariMexActivity;
import app.home.MainScene;
import prefs.IntPreference;
import prefs.LongPreference;
import storage.Storage;

public class ActiveManager implements ActiveStatus {
    private static ActiveManager instance;
    private static final Storage store = GoldenConfig.store;
    private static final LongPreference activeTime = new LongPreference(GoldenConfig.Key.ACTIVE_TIME.key, store);
    private static final IntPreference activeState = new IntPreference(GoldenConfig.Key.ACTIVE_STATE.key, store);

    private ActiveManager() {
    }

    public static ActiveManager getInstance() {
        if (instance == null) {
            instance = new ActiveManager();
        }
        return instance;
    }

    @Override
    public void clear() {
        for (GoldenConfig.Key key : GoldenConfig.Key.values()) {
            store.remove(key.key);
        }
        store.flush();
    }

    @Override
    public void open() {
        MainScene.getInstance().enqueueRequest(new DrariMexActivity());
    }

    @Override
    public void end() {
        activeState.set(ActiveStatus.State.END.getCode()).flush();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isExpired() {
        // Strictly greater, so at exactly the end time it is not yet expired; a zero end time, as
        // left by resetEndTime, makes it expired at once.
        return Temp.now() > getEndTime();
    }

    @Override
    public long getEndTime() {
        return activeTime.get();
    }

    public void resetEndTime() {
        activeTime.set(0L).flush();
    }

    @Override
    public ActiveStatus.State getState() {
        return ActiveStatus.State.fromCode(activeState.get());
    }

    public boolean isOngoing() {
        // A state of ONGOING past its end time counts as not ongoing, though the stored code stays
        // ONGOING until end or clear rewrites it.
        return getState() == ActiveStatus.State.ONGOING && !isExpired();
    }

    public void start() {
        activeState.set(ActiveStatus.State.ONGOING.getCode());
        // 3天后结束
        activeTime.set(Temp.now() + 259200000L).flush();
    }
}
