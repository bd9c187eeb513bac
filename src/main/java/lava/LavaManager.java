/*
 * Tracks a timed reward event. The level, the claimed flag, the first-popup flag and the window's
 * end time live in the active storage, while state holds the computed start and end times that
 * isActive and getRemainingTime read. init() must run before those checks mean anything; the
 * constructor calls it, and LavaPanel calls it again on reset. When the saved end time has passed
 * and a new window opens, clearData wipes the progress flags before the new end time is saved, so
 * each new window starts with cleared progress.
 */
package lava;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.ads2.DebugUtils;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.item.Item;
import base.Config;
import base.Storage;
import game.model.ItemBag;
import game.model.ItemStack;
import gamedata.ActivityInfo;
import prefs.BooleanPreference;
import prefs.IntPreference;
import prefs.LongPreference;
import settings.PrefKeys;

public class LavaManager {
  /**
   * Shared by every instance; getRewards returns this same bag.
   */
  private static final ItemBag initialRewards = ItemBag.of(
      new ItemStack(Item.Coin, 200),
      new ItemStack(Item.SP1_LightningBall, 1),
      new ItemStack(Item.SP2_Frozen, 1),
      new ItemStack(Item.SP3_Recharge, 1),
      new ItemStack(Item.GP1_Thunder, 1),
      new ItemStack(Item.GP3_Meteorolite, 1)
  );
  private Storage storage = PrefKeys.getActive();
  private IntPreference lavaLevel = new IntPreference("lavaLV", storage);
  private BooleanPreference lavaClaimed = new BooleanPreference("lavaClaimed", storage);
  private BooleanPreference lavaFirstPop = new BooleanPreference("lavafirstPop", storage);
  private LongPreference endTime = new LongPreference("lavaEndTime", storage);
  /**
   * Null until init() runs; its startTime and endTime are epoch milliseconds.
   */
  private ActivityInfo state;

  public LavaManager() {
    init();
  }

  private void updateEndTime() {
    // In debug mode the window opens every day; otherwise it opens only on the weekdays checked
    // below.
    if (Config.debugMode || DebugUtils.isDebug()) {
      Logger2.log("lava", "DEBUG测试,默认开启(每天).");
      long saved = endTime.get();
      if (saved > Temp.currentTime()) {
        state.endTime = saved;
        Logger2.log("lava", "DEBUG测试,更新活动结束时间--当前活动有效 endTime:", Temp.formatTime(saved));
      } else {
        // Builds the next local midnight. For example, at 15:00 on one day the end becomes 00:00
        // of the following day, and the start computed below becomes 00:00 of the current day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        clearData();
        endTime.set(cal.getTimeInMillis()).flush();
        state.endTime = endTime.get();
        Logger2.log("lava", "DEBUG测试,清理并更新活动结束时间--", cal.toString());
      }
      state.startTime = state.endTime - TimeUnit.DAYS.toMillis(1);
      if (state.startTime < 0) state.startTime = 0;
      Logger2.log("lava", "DEBUG测试,更新活动开始时间--", Temp.formatTime(state.startTime));
      // A saved end time more than a day ahead leaves the start in the future. For example, an end
      // 3 days away gives a start 2 days away, so the start is pulled back to one hour ago and the
      // window counts as active.
      if (state.startTime > Temp.currentTime()) {
        state.startTime = Temp.currentTime() - TimeUnit.HOURS.toMillis(1);
        Logger2.log("lava", "DEBUG测试,开始时间超过当前时间,重置活动开始时间--", Temp.formatTime(state.startTime));
      }
    } else {
      long saved = endTime.get();
      if (saved > Temp.currentTime()) {
        state.endTime = saved;
        Logger2.log("lava", "更新活动结束时间--当前活动有效 endTime:", Temp.formatTime(saved));
      } else {
        Calendar cal = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK counts Sunday as 1.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // the event only opens on Tuesdays, Thursdays and Saturdays
        if (day != 3 && day != 5 && day != 7) {
          // On a closed day state.endTime is not touched, so it keeps whatever value it had, and
          // the start below is derived from that value.
          Logger2.log("lava", "更新活动结束时间--非开启时间[", day, "],跳过");
        } else {
          cal.set(Calendar.HOUR_OF_DAY, 0);
          cal.set(Calendar.MINUTE, 0);
          cal.set(Calendar.SECOND, 0);
          cal.set(Calendar.MILLISECOND, 0);
          cal.add(Calendar.DAY_OF_YEAR, 1);
          clearData();
          endTime.set(cal.getTimeInMillis()).flush();
          state.endTime = endTime.get();
          Logger2.log("lava", "清理并更新活动结束时间--", cal.toString());
        }
      }
      state.startTime = state.endTime - TimeUnit.DAYS.toMillis(1);
      if (state.startTime < 0) state.startTime = 0;
      Logger2.log("lava", "更新活动开始时间--", Temp.formatTime(state.startTime));
    }
  }

  /**
   * The end-time key stays in storage; the callers that open a new window write it right after
   * this.
   */
  public void clearData() {
    storage.remove(lavaLevel.key);
    storage.remove(lavaClaimed.key);
    storage.remove(lavaFirstPop.key);
    storage.flush();
  }

  public void incrementLevel() {
    // Stops at 10, the level LavaPanel.canClaim requires; setLevel has no such cap.
    if (lavaLevel.get() < 10) {
      lavaLevel.add(1).flush();
    }
  }

  public void resetLevel() {
    lavaLevel.set(0).flush();
  }

  public void setLevel(Integer value) {
    if (value != null) {
      lavaLevel.set(value).flush();
    }
  }

  public void markFirstPop() {
    lavaFirstPop.set(true).flush();
  }

  public int getLevel() {
    return lavaLevel.get();
  }

  public ActivityInfo getState() {
    return state;
  }

  /**
   * Becomes negative once the end time has passed, and is 0 before any state exists.
   */
  public long getRemainingTime() {
    if (state == null) return 0;
    long now = Temp.currentTime();
    return state.endTime - now;
  }

  public ItemBag getRewards() {
    return initialRewards;
  }

  public boolean isClaimed() {
    return lavaClaimed.get();
  }

  public boolean isFirstPopShown() {
    return lavaFirstPop.get();
  }

  public boolean isActive() {
    if (state == null) return false;
    long now = Temp.currentTime();
    // Both ends of the window are inclusive.
    return now >= state.startTime && now <= state.endTime;
  }

  public void markClaimed() {
    lavaClaimed.set(true).flush();
  }

  public void init() {
    if (state == null) {
      state = new ActivityInfo();
      state.activeId = 0;
      state.activeType = 0;
    }
    updateEndTime();
    // The static popup level is filled from the stored level only the first time; later init calls
    // leave it unchanged.
    if (LavaPanel.lastPopupLevel < 0) {
      LavaPanel.lastPopupLevel = getLevel();
      Logger2.log("lava", "初始化上次提示Lv=", LavaPanel.lastPopupLevel);
    }
  }
}
