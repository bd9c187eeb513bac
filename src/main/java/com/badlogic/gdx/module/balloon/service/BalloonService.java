/*
 * Decides when a balloon appears. init hooks checkPop onto ENTER_MAIN_LAYER and loads the reward
 * config. On each entry the daily counters are refreshed, then eligibility and video-ad
 * availability are checked; a pop records the count and time before spawning. The callback passed
 * in is called on every path.
 */
package com.badlogic.gdx.module.balloon.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.module.balloon.Balloon;
import com.badlogic.gdx.module.balloon.data.BalloonSaveKey;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.UU;

public class BalloonService {

	/**
	 * Five minutes (300000 ms) between balloons normally, two hours (7200000 ms) after one was
	 * claimed.
	 */
	private static final long CALMERTIME_COMMON = 5 * 60 * 1000;
	private static final long CALMERTIME_CLAIM = 120 * 60 * 1000;
	static final Preferences PREFERENCES = SaveU.FActiveBase();
	public static final int LIMIT_POP_COUNT = 3;

	private static final SDLong createTime = new SDLong(BalloonSaveKey.CreateTime.getKey(), PREFERENCES);
	private static final SDInt createCount = new SDInt(BalloonSaveKey.CreateCount.getKey(), PREFERENCES);
	public static final SDBool isClaim = new SDBool(BalloonSaveKey.IsClaim.getKey(), PREFERENCES);

	public static final int AVAILABLE = 8;
	public static final String KEY = "balloon_";

	private static final CallBackObj<CallBack> checkPop = (back) -> {
		checkRefreshData();
		if (!canPop()) {
			back.call();
			return;
		}
		if (!ADU.isHasVideoAD()) {
			back.call();
			return;
		}
		uploadCreate();
		// Each new balloon starts unclaimed, so the short cooldown applies unless it is claimed.
		isClaim.set(false);
		createCount.add(1);
		createTime.set(UU.timeNow()).flush();
		Balloon.popBalloon();
		back.call();

	};


	private static boolean canPop() {
		if (DEBUG.isUnlimitPopBalloon) return true;
		if (!isAvaliable()) return false;
		// The count is checked before it is incremented, so values 0 to 3 pass: four pops a day
		// when cooldowns allow.
		if (createCount.get() > LIMIT_POP_COUNT) {
			return false;
		}
		if (isClaim.get()) {
			// Allowed only when UU.timeNow() minus createTime exceeds the two-hour claim cooldown.
			return !(UU.timeNow() - createTime.get() <= CALMERTIME_CLAIM);
		} else {
			return !(UU.timeNow() - createTime.get() <= CALMERTIME_COMMON);
		}
	}


	// resets the daily counters when the last balloon was not created today
	private static void checkRefreshData() {
		if (UU.isToday(createTime.get())) {
			return;
		}
		createCount.set(0);
		isClaim.set(false).flush();
	}

	public static void init() {
		EventService.ENTER_MAIN_LAYER.add(checkPop);
		BalloonDataService.init();

	}

	public static boolean isAvaliable() {
		return LevelM.isPassedLevel(AVAILABLE);
	}

	private static void uploadCreate() {
		ThinkingdataHelper.T().track("popBalloon");
	}

}
