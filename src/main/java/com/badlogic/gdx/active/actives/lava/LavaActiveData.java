/*
 * Keeps the lava streak event's state: a one-day time window held in a NetActiveData, plus a level
 * counter, a reward-claimed flag, a first-popup flag and the window's end time, all persisted in
 * the shared active-base Preferences. Construction and each updateLocalData call recompute the
 * window. When a fresh window is opened, clear() wipes the per-period values before the new end
 * time is saved. The level then moves between 0 and MAX_LV through currLvAdd and currLvReset,
 * while isValidDate and getRemainLongTime read the window.
 */
package com.badlogic.gdx.active.actives.lava;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UU;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class LavaActiveData
{
    /**
     * Log tag passed to every LLU.v call in this class.
     */
    private static final String              SK              = "lava";
    /**
     * Level at which the streak is complete; currLvAdd stops here, and LavaService treats reaching
     * it as the reward being ready.
     */
    public static final  int                 MAX_LV          = 10;
    /**颁发奖励*/
    private static final ItemDatas           REWARD_DATA     = ItemDatas.of(new ItemData(TypeItem.Coin, 200),
                                                                            new ItemData(TypeItem.SP1_LightningBall, 1),
                                                                            new ItemData(TypeItem.SP2_Frozen, 1),
                                                                            new ItemData(TypeItem.SP3_Recharge, 1),
                                                                            new ItemData(TypeItem.GP1_Thunder, 1),
                                                                            new ItemData(TypeItem.GP3_Meteorolite, 1));
    /**
     * Event window, created by updateLocalData and so non-null after construction; only startTime
     * and endTime are changed here.
     */
    private        NetActiveData             data;

    /**
     * All four persisted values below share this store, which is why clear() can remove them
     * through PF directly.
     */
    private Preferences PF = SaveU.FActiveBase();
    /**当前等级*/
    private SDInt       sdLv        = new SDInt("lavaLV", PF);
    /**奖励领取*/
    private SDBool      sdIsClaimed = new SDBool("lavaClaimed", PF);
    /**首次开启弹窗*/
    private SDBool      sdFirstPop  = new SDBool("lavafirstPop", PF);
    /**存储结束期限*/
    private SDLong      sdEndTime   = new SDLong("lavaEndTime", PF);

    /**
     * Computes the window at once, so a new period's reset happens as soon as this object is
     * built.
     */
    public LavaActiveData()
    {
        updateLocalData();
    }

    /**更新活动起止时间,每期持续一天*/
    private void updateDataTime()
    {
        // Debug and tester builds open the event every day instead of only on selected weekdays;
        // otherwise this branch mirrors the normal path below.
        if (CooYoGame.is_debug || Tester.isTester())
        {
            LLU.v(SK, "DEBUG测试,默认开启(每天).");
            {
                // A saved end still in the future means the current period continues, so its level
                // and flags are kept.
                long savedEnd = sdEndTime.get();
                if (savedEnd > UU.timeNow())
                {
                    data.endTime = savedEnd;
                    LLU.v(SK, "DEBUG测试,更新活动结束时间--当前活动有效 endTime:", UU.timeFormat(savedEnd));
                }
                else
                {
                    // Truncates now to midnight, then the next step moves one day forward: any
                    // time on the 5th gives 00:00 of the 6th as the end.
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.SECOND, 0);
                    instance.set(Calendar.MILLISECOND, 0);
                    //次日0点
                    instance.add(Calendar.DAY_OF_YEAR, 1);
                    {
                        // Wipes level, claimed and first-popup values before saving the new end,
                        // so each period starts from level 0; the end time itself is not removed
                        // by clear().
                        clear();
                        sdEndTime.set(instance.getTimeInMillis()).flush();
                        data.endTime = sdEndTime.get();
                        LLU.v(SK, "DEBUG测试,清理并更新活动结束时间--", instance.toString());
                    }
                }

                // The window is the 24 hours ending at endTime; the clamp keeps a zero or tiny
                // endTime from giving a negative start.
                data.startTime = data.endTime - TimeUnit.DAYS.toMillis(1);
                if (data.startTime < 0) data.startTime = 0;
                LLU.v(SK, "DEBUG测试,更新活动开始时间--", UU.timeFormat(data.startTime));
            }
            // Pulls a start that lies in the future back to one hour before now, so isValidDate
            // passes in debug.
            if (data.startTime > UU.timeNow())
            {
                data.startTime = UU.timeNow() - TimeUnit.HOURS.toMillis(1);
                LLU.v(SK, "DEBUG测试,开始时间超过当前时间,重置活动开始时间--", UU.timeFormat(data.startTime));
            }
            return;
        }

        //正常步骤
        {
            //开启时间为 周二 周四 周六 0点开启
            long savedEnd = sdEndTime.get();
            if (savedEnd > UU.timeNow())
            {
                data.endTime = savedEnd;
                LLU.v(SK, "更新活动结束时间--当前活动有效 endTime:", UU.timeFormat(savedEnd));
            }
            else
            {
                Calendar instance    = Calendar.getInstance();
                int      dayOfWeek   = instance.get(Calendar.DAY_OF_WEEK);
                // Only Tuesday, Thursday and Saturday can open a new period; on other days with an
                // expired save, endTime keeps its previous value instead of being replaced.
                boolean  isOpenToday = dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.THURSDAY || dayOfWeek == Calendar.SATURDAY;
                if (isOpenToday)
                {
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.SECOND, 0);
                    instance.set(Calendar.MILLISECOND, 0);
                    //次日0点
                    instance.add(Calendar.DAY_OF_YEAR, 1);
                    {
                        clear();
                        // Example: on a Tuesday at 15:00 with an expired save, the end becomes
                        // Wednesday 00:00 and the start computed below becomes Tuesday 00:00.
                        sdEndTime.set(instance.getTimeInMillis()).flush();
                        data.endTime = sdEndTime.get();
                        LLU.v(SK, "清理并更新活动结束时间--", instance.toString());
                    }
                }
                else
                {
                    LLU.v(SK, "更新活动结束时间--非开启时间[", dayOfWeek, "],跳过");
                }
            }
            data.startTime = data.endTime - TimeUnit.DAYS.toMillis(1);
            if (data.startTime < 0) data.startTime = 0;
            LLU.v(SK, "更新活动开始时间--", UU.timeFormat(data.startTime));
        }
    }

    public void clear()
    {
        // Only per-period keys are removed; the saved end time survives, so the current window is
        // still recognized after a clear.
        PF.remove(sdLv.saveKey);
        PF.remove(sdIsClaimed.saveKey);
        PF.remove(sdFirstPop.saveKey);
        PF.flush();
    }

    public void currLvAdd()
    {
        // Caps the level at MAX_LV; further wins at 10 leave it unchanged.
        if (sdLv.get() < MAX_LV)
        {
            sdLv.add(1).flush();
        }
    }

    public void currLvReset()
    {
        // Any defeat drops the streak straight back to zero.
        sdLv.set(0).flush();
    }

    public void debugSetCurrLv(Integer val)
    {
        if (val != null)
        {
            // Writes the value without clamping, so debug input can go above MAX_LV or below zero.
            sdLv.set(val).flush();
        }
    }

    public void firstPop()
    {
        sdFirstPop.set(true).flush();
    }

    public int getCurrLv()
    {
        return sdLv.get();
    }

    public NetActiveData getData()
    {
        return data;
    }

    public long getRemainLongTime()
    {
        // Returns zero when there is no window; otherwise the result goes negative once endTime
        // has passed.
        if (data == null) return 0;
        long time = UU.timeNow();
        return data.endTime - time;
    }

    public ItemDatas getRewardData()
    {
        return REWARD_DATA;
    }

    public boolean isClaimed()
    {
        return sdIsClaimed.get();
    }

    public boolean isFirstPop()
    {
        return sdFirstPop.get();
    }

    public boolean isValidDate()
    {
        if (data == null) return false;
        long time = UU.timeNow();
        // Both ends of the window are inclusive.
        return time >= data.startTime && time <= data.endTime;
    }

    public void setClaimed()
    {
        sdIsClaimed.set(true).flush();
    }

    public void updateLocalData()
    {
        if (data == null)
        {
            data = new NetActiveData();
            data.activeId   = 0;
            data.activeType = 0;
        }
        updateDataTime();

        // Seeds the shared last-hinted level from the saved level while it is still negative;
        // after that, later calls leave it alone.
        if (LavaService.lastHintLv < 0)
        {
            LavaService.lastHintLv = getCurrLv();
            LLU.v(SK, "初始化上次提示Lv=", LavaService.lastHintLv);
        }
    }
}
