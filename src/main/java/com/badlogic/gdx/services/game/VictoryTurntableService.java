/*
 * Decides whether a victory wheel spin earns a super reward, and maps the wheel's rotation angle
 * to a gear, a reward multiple and a snap-back center. isSuper keeps its counters, limits, daily
 * date and phase flag in one Preferences store, resets the daily values when the server day
 * changes, and flushes everything at the end. The angle helpers share getGear, so they follow the
 * same four ranges.
 */
package com.badlogic.gdx.services.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.ParameterM;
import com.badlogic.gdx.utils.UU;

public class VictoryTurntableService {
	private static VictoryTurntableService instance;

	/**
	 * 获得档位
	 * 
	 * @param degrees
	 *            - 旋转角度
	 */
	private int getGear(float degrees) {
		// Ranges include their lower bound and exclude their upper bound, except that gear 4
		// includes 91; angles outside -91..91 fall through to gear 1, e.g. 100 gives 1.
		if (-91 <= degrees && degrees < -45) {
			return 1;
		} else if (-45 <= degrees && degrees < -15) {
			return 2;
		} else if (-15 <= degrees && degrees < 30) {
			return 3;
		} else if (30 <= degrees && degrees <= 91) {
			return 4;
		}
		return 1;
	}

	/**
	 * Lazily creates the shared instance on first call; the private constructor makes this the
	 * only way to get one.
	 */
	public static VictoryTurntableService getInstance() {
		if (instance == null) {
			instance = new VictoryTurntableService();
		}
		return instance;
	}

	private VictoryTurntableService() {
	}// VictoryTurntableService

	/**
	 * 取限定次数，limit为-1时，重新限定
	 */
	private int getValue(int limit, int min, int max) {
		int limit_value;
		// -1 marks a limit as unset, so a new one is drawn between min and max; otherwise the
		// stored limit is kept.
		if (limit == -1) {
			limit_value = RandomUtil.randInt(min, max);
		} else {
			limit_value = limit;
		}// if
		if (limit != limit_value) {
			LLU.v("change!!!", "" + limit_value);
		} else {
			LLU.v("limit_value:", "" + limit_value);
		}// if
		return limit_value;
	}// getValue(

	/**
	 * 获得倍数
	 */
	public int getMultiple(float degrees, boolean flag) {
		int gear = getGear(degrees);
		// Gear 2 pays 3, gear 4 pays 5, or 10 when flag is true, and gears 1 and 3 pay 4.
		switch (gear) {
		case 2:
			return 3;
		case 4:
			return flag ? 10 : 5;
		default:
			return 4;
		}// switch

	}

	/**
	 * 获得旋转中心
	 * 
	 * @param degrees
	 *            - 旋转角度
	 */
	public float getRotationCenter(float degrees) {
		int gear = getGear(degrees);
		// Each value is the midpoint of its gear's range, e.g. gear 3 spans -15..30, giving 7.5.
		switch (gear) {
		case 1:
			return -67.5f;
		case 2:
			return -30;
		case 3:
			return 7.5f;
		case 4:
			return 60;
		default:
			return 4;
		}// switch

	}

	/**
	 * 是否获得超级胜利
	 */
	public boolean isSuper() {
		boolean flag;
		Preferences sp = SaveU.FParameter();
		SDInt passCount = new SDInt("passcount", sp);
		SDInt defeatCount = new SDInt("defeatcount", sp);
		SDInt floorsCount = new SDInt("floorscount", sp);

		SDInt floorsLimit = new SDInt("floorslimit", sp);
		SDInt defeatLimit = new SDInt("defeatlimit", sp);
		SDInt passLimit = new SDInt("passlimit", sp);
		SDInt maxLimit = new SDInt("maxlimit", sp);
		SDBool isFloors = new SDBool("isfloors", sp);
		SDLong winDlDate = new SDLong("WinDldate", sp);
		long lastDate = winDlDate.get();
		long currTime = ServerTimeMgr.getServerTime();
		// Only the pass count, floors count, phase flag and daily maximum reset on a new server
		// day; the defeat count and stored limits carry over.
		if (!UU.isToday(lastDate, currTime)) {
			passCount.set(0);
			floorsCount.set(0);
			isFloors.set(false);
			winDlDate.set(currTime);
			maxLimit.set(0);
		}
		// maxLimit counts super rewards granted today; above 5 every call returns false without
		// touching any counter.
		if (maxLimit.get() > 5) {
			LLU.v("胜利转盘", "当天超级奖励获取已达到上限！");
			LLU.v("胜利转盘", "保底次数：" + floorsCount.get());
			LLU.v("胜利转盘", "失败次数：" + defeatCount.get());
			LLU.v("胜利转盘", "通关次数：" + passCount.get());
			return false;// 当天的超级奖励获取已达上限
		}
		// get(-1) returns -1 when no limit is stored, so getValue draws one, and it stays stored
		// until a trigger resets it to -1.
		int f_limit = getValue(floorsLimit.get(-1), ParameterM.getMinFPass(),
				ParameterM.getMaxFPass());
		int d_limit = getValue(defeatLimit.get(-1), ParameterM.getMinDPass(),
				ParameterM.getMaxDPass());
		int p_limit = getValue(passLimit.get(-1), ParameterM.getMinPPass(),
				ParameterM.getMaxPPass());
		floorsLimit.set(f_limit);
		defeatLimit.set(d_limit);
		passLimit.set(p_limit);
		int f_count = floorsCount.get() + 1;
		int d_count = defeatCount.get();
		// Floors and pass counts are pre-incremented for this win; the defeat count is only read
		// here, never incremented.
		int p_count = passCount.get() + 1;
		boolean is_defeat = d_count >= d_limit ? true : false;
		boolean is_floors = isFloors.get();
		flag = false;
		passCount.set(p_count);// passCount:通关次数
		// Outside the guaranteed phase, reaching the defeat limit or the floors limit grants the
		// reward and enters the phase, e.g. f_limit 3 with a stored floors count of 2 gives
		// f_count 3 and triggers.
		if (!is_floors) {// 是否在保底阶段
			if (is_defeat) {// 不是保底阶段且失败次数达到了限定次数
				// 触发保底机制
				floorsCount.set(0);// floorsCount:保底次数
				isFloors.set(true);// true:已经进入了保底阶段
				defeatCount.set(0);// defeatCount:失败次数
				defeatLimit.set(-1);// 触发一次，清空一次失败次数限定
				maxLimit.set(maxLimit.get() + 1);// 进入保底阶段，最大值加一
				flag = true;
			} else {
				if (f_count < f_limit) {// 小于保底限制，保底次数加一
					floorsCount.set(f_count);
				} else {
					// 保底次数已满，触发保底机制
					floorsCount.set(0);
					floorsLimit.set(-1);
					isFloors.set(true);
					maxLimit.set(maxLimit.get() + 1);// 进入保底阶段，最大值计数加一
					flag = true;
				}
			}// if

		} else {
			// This holds only when p_count exceeds p_limit, e.g. a limit of 3 triggers on the 4th
			// pass.
			if ((float) p_count / p_limit > 1) {// 通关次数限定
				passCount.set(0);
				passLimit.set(-1);
				maxLimit.set(maxLimit.get() + 1);// 最大值计数加一
				flag = true;
			}// if
			else {
				flag = false;
			}
			// A defeat trigger can fire in the same call as the pass trigger, adding to maxLimit
			// twice.
			if (is_defeat) {
				defeatCount.set(0);
				defeatLimit.set(-1);
				maxLimit.set(maxLimit.get() + 1);
				flag = true;
			}
		}// if
		LLU.v("胜利转盘", "保底次数：" + floorsCount.get());
		LLU.v("胜利转盘", "失败次数：" + d_count);
		LLU.v("胜利转盘", "通关次数：" + passCount.get());
		// Persists all counter and limit changes made above in one write.
		sp.flush();
		return flag;
	}
}
