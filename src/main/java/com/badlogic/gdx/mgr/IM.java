/*
 * Keeps item counts and time-limited buff end times in the pack save, each keyed by the item's
 * type id, and derives the life rules from them. Counts are read and written through
 * itemCountPrefs. A buff's state is its stored end time, which isTimeItemInEffectTime compares
 * with the current time. Both the cost of a life and the life cap depend on whether the
 * unlimited-life and pass-heart buffs are active.
 */
package com.badlogic.gdx.mgr;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.data.save.SDInt1;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.save.SDLong1;
import com.badlogic.gdx.data.types.PropType;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

/**
 * 道具仓库: item counts (I<typeId>) and time-item end times (IUTIME_END_<typeId>) in the pack save.
 */
public class IM {

    private static IM instance;

    final Preferences prefs;
    final SDInt1 itemCountPrefs;
    final SDLong lifeTimestamp;
    final SDLong1 timeEndPrefs;

    public static TypeItem coin() {
        return TypeItem.Coin;
    }

    public static void debugClearTimeItem(TypeItem item) {
        if (item.getPropType() == PropType.TimeBuff) {
            getInstance().timeEndPrefs.set(item.getTypeId(), 0L).flush();
        }

    }

    public static int getCoin() {
        return TypeItem.Coin.getCount();
    }

    public static int getItemCount(int id) {
        return getInstance().itemCountPrefs.get(id);
    }

    public static int getLife() {
        return TypeItem.Life.getCount();
    }

    public static int getLifeMax() {
        // The cap is 8 while the PASS_HEART buff is active, otherwise 5.
        return isTimeItemInEffectTime(TypeItem.PASS_HEART) ? 8 : 5;
    }

    public static long getTimeItemEndTime(TypeItem item) {
        // Non-TimeBuff items always report 0.
        return item.getPropType() == PropType.TimeBuff ? getInstance().timeEndPrefs.get(item.getTypeId()) : 0L;
    }


    private IM() {
        this.prefs = SaveU.FPack();
        this.itemCountPrefs = new SDInt1("I%s", this.prefs);
        this.lifeTimestamp = new SDLong("LFLUT", this.prefs);
        this.timeEndPrefs = new SDLong1("IUTIME_END_%s", this.prefs);
    }

    private static IM getInstance() {
        if (instance == null) {
            instance = new IM();
        }

        return instance;
    }

    public static boolean isLifeFull() {
        return getLife() >= getLifeMax();
    }

    public static boolean isLifeUnlimitNow() {
        return isTimeItemInEffectTime(TypeItem.time_LifeUnlimit);
    }

    public static boolean isTimeItemInEffectTime(TypeItem item) {
        if (item.getPropType() == PropType.TimeBuff) {
            // Active only while now is before the stored end, so an end of 0 after debugClearTimeItem
            // means inactive. Non-TimeBuff items are never active.
            return UU.timeNow() < getTimeItemEndTime(item);
        } else {
            return false;
        }
    }

    public static void lifeCost() {
        // While unlimited life is active, nothing is spent.
        if (!isTimeItemInEffectTime(TypeItem.time_LifeUnlimit)) {
            // The timestamp is recorded only when a life is spent from full. At 5 of 5 it stores
            // now and lives drop to 4; at 4 of 5 only the count drops.
            if (isLifeFull()) {
                getInstance().lifeTimestamp.set(UU.timeNow());
            }

            TypeItem.Life.decrease(1);
        }
    }

    public static void setItemCount(int id, int count) {
        getInstance().itemCountPrefs.set(id, count).flush();
    }

    public static void timeItemAddEffectTime(TypeItem item, long duration) {
        long endTime = getTimeItemEndTime(item);
        long now = UU.timeNow();
        // An expired buff restarts from now and an active one is extended. With now 400 and
        // duration 300, an end of 200 becomes 700 and an end of 1000 becomes 1300.
        if (endTime < now) {
            getInstance().timeEndPrefs.set(item.getTypeId(), now + duration).flush();
        } else {
            getInstance().timeEndPrefs.set(item.getTypeId(), endTime + duration).flush();
        }

        // For PASS_HEART the computed end is overwritten with the pass activity's end time, so
        // duration has no lasting effect on it.
        if (item == TypeItem.PASS_HEART) {
            getInstance().timeEndPrefs.set(item.getTypeId(), PassActiveService.getInstance().getEndTime()).flush();
        }

    }

    public static String timeUnlimitStr(int minutes) {
        if (minutes < 60) {
            return StringUtil.format("%dm", minutes);
        } else {
            // Tenths are truncated, not rounded. 90 gives 1.5h, 125 (2.08 hours) gives 2h, and 45
            // stays 45m.
            int hours = minutes / 60;
            int tenths = (int)((minutes / 60.0F - hours) * 10.0F);
            return tenths == 0 ? StringUtil.format("%dh", hours) : StringUtil.format("%d.%dh", hours, tenths);
        }
    }
}
