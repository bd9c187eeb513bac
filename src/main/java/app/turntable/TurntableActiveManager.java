/*
 * Implements ActiveStatus for the star turntable. It decides availability from a weekday and hour
 * window, or always in debug builds. The end time and state are stored in the shared store.
 * isOngoing combines the stored state with expiry, and StarTurntableManager and TurntableHudPlugin
 * check it before crediting or showing stars. startOngoing sets both values, end marks the state
 * END, and clear wipes every turntable key and the claim flags.
 */
package app.turntable;

import app.active.ActiveStatus;

import app.ads2.DebugUtils;
import app.ads2.Logger2;
import app.ads2.Temp;

import app.home.MainScene;

import app.prefs.IntPreference;
import app.prefs.LongPreference;

import app.turntable.TurntableDebugMenu.TurntableKey;

import engine.Config;
import engine.Storage;

import turntable2.TurntableScreenFactory;

import java.util.Calendar;

/**
 * 星星转盘活动管理器。
 *
 * <p>负责判断活动是否开启，并持久化活动的结束时间和状态。</p>
 */
public class TurntableActiveManager implements ActiveStatus {
    /** 单例模式实现 */
    private static TurntableActiveManager instance;

    /** 共享的活动键值对存储 */
    private static final Storage store = TurntableDebugMenu.store;
    /** 活动结束时间的持久化封装 */
    private static final LongPreference activeEndTime = new LongPreference(TurntableKey.ACTIVE_TIME.key, store);
    /** 当前活动状态的持久化封装 */
    private static final IntPreference activeState = new IntPreference(TurntableKey.ACTIVE_STATE.key, store);

    /**
     * 私有构造，避免外部实例化。
     */
    private TurntableActiveManager() {
    }

    /**
     * 获取单例实例。
     *
     * @return 转盘活动管理器实例
     */
    public static TurntableActiveManager getInstance() {
        if (instance == null) {
            instance = new TurntableActiveManager();
        }
        return instance;
    }

    @Override
    public void clear() {
        // Removes each TurntableKey entry and also calls resetClaimed before one final flush
        // commits the changes.
        for (TurntableKey turntableKey : TurntableKey.values()) {
            store.remove(turntableKey.key);
        }
        StarTurntableManager.getInstance().resetClaimed();
        store.flush();
    }

    @Override
    public void open() {
        MainScene.getInstance().show(new TurntableScreenFactory());
    }

    @Override
    public void end() {
        activeState.set(State.END.getCode()).flush();
    }

    @Override
    public boolean isSupported() {
        // Debug builds skip the calendar check, so the activity is available every day.
        if (Config.debugMode || DebugUtils.isDebug()) {
            Logger2.debug("StarTurntable", "DEBUG测试,默认开启(每天).");
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return isActiveWindow(today, hour);
    }

    /**
     * For example, Wednesday at 8 returns true, Wednesday at 9 returns false, and any Friday
     * returns false.
     */
    private boolean isActiveWindow(int today, int hour) {
        // 周一 9 点起至周三 9 点前开启，周四全天也开启
        if (today == Calendar.MONDAY) {
            return hour >= 9;
        }
        if (today == Calendar.TUESDAY || today == Calendar.THURSDAY) {
            return true;
        }
        if (today == Calendar.WEDNESDAY) {
            return hour < 9;
        }
        return false;
    }

    @Override
    public boolean isExpired() {
        // Strictly greater: the activity counts as live through the exact end millisecond.
        return Temp.currentTimeMillis() > getEndTime();
    }

    @Override
    public long getEndTime() {
        return activeEndTime.get();
    }

    /**
     * Setting the end time to now makes isExpired true right after, which ends isOngoing. The
     * value is not flushed here.
     */
    public void markActiveNow() {
        activeEndTime.set(Temp.currentTimeMillis());
    }

    @Override
    public State getState() {
        return State.fromCode(activeState.get());
    }

    public boolean isOngoing() {
        return getState() == State.ONGOING && !isExpired();
    }

    public void startOngoing() {
        activeState.set(State.ONGOING.getCode());

        // 结束时间为本周三 9 点；周四开启时为当天结束
        Calendar calendar = Calendar.getInstance();
        boolean thursday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY;
        // On Thursday the time is set to midnight and then moved one day forward, ending at the
        // close of Thursday. On other days it is set to 9:00 on the Wednesday of the current
        // calendar week; for example, Monday at 10:00 gives Wednesday at 9:00.
        calendar.set(Calendar.HOUR_OF_DAY, thursday ? 0 : 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (thursday) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        }
        Logger2.debug("StarTurntable", "更新结束时间:", calendar);
        activeEndTime.set(calendar.getTimeInMillis()).flush();
    }
}
