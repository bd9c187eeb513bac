/*
 * Lazily created singleton holding the persisted clock-in state and the day rewards read from
 * conf/Daily.txt; the public static methods forward to private instance methods. Four preference
 * values work together: nowsel is the next day to claim, selected the claimed count, checkdate the
 * last claim time (a time today means claimed), and lastLogin the time of the last auto-pop.
 * Creating the instance loads the config and registers checkPop on the main-layer login event, so
 * the pop only runs if the first static call happens before that event fires.
 */
package com.badlogic.gdx.module.clockin;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.UU;

public class ClockInService {

	private static ClockInService instance;

	ClockInService() {
		saveFile = SaveU.FParameter();
		nowsel = new SDInt("dailychecknowsel", saveFile);
		selected = new SDInt("dailychecknow", saveFile);
		checkdate = new SDLong("dailycheckdate", saveFile);
		lastLogin = new SDLong("LoginTime", saveFile);
		clockInDataArray = new Array<>();
		loadRewards();
		EventService.LOGIN_MAIN_LAYER.add(checkPop);
	}

	public static final int OPEN_LEVEL = 6;
	Preferences saveFile;
	SDInt nowsel;
	SDInt selected;
	SDLong checkdate;
	SDLong lastLogin;
	final Array<ClockInData> clockInDataArray;

	/**
	 * Every branch calls back exactly once. The pop is queued, and the login time recorded, only
	 * when the level gate is passed and today is unclaimed.
	 */
	private final CallBackObj<CallBack> checkPop = back -> {
		boolean activeValid = isActiveValid();
		if (!activeValid) {
			back.call();
			return;
		}
		boolean isget = isGet();
		if (isget) {
			back.call();
			return;
		}
		setLastLoginTime(UU.timeNow());
		ClockInPop pop = new ClockInPop();
		LayerMain.I().addPopStep(pop);
		back.call();
	};

	private ClockInData _getCardData(int day) {
		for (ClockInData c : clockInDataArray) {
			if (day == c.getDay()) return c;
		}
		return null;
	}

	private long _getDay() {
		return checkdate.get();
	}

	/**
	 * Values above 7 wrap to day 1. At day 1 with no claim today, the claimed count is reset to 0
	 * and 1 is returned. Otherwise the raw stored value is returned, so right after day 7 is
	 * claimed this gives 8 until the next day. Mid-cycle days are returned as stored, however long
	 * ago the last claim was.
	 */
	private int _getNowSel() {
		int nowS;
		if (nowsel.get(1) > 7) nowS = 1;
		else nowS = nowsel.get(1);
		boolean today = UU.isToday(_getDay());
		if (nowS == 1 && !today)
			selected.set(0).flush();
		else return nowsel.get();
		return nowS;
	}

	private int _getSelected() {
		return selected.get(0);
	}

	private void _init() {
	}

	private boolean _isActiveValid() {
		if (!LevelM.isPassedLevel(OPEN_LEVEL)) {
			return false;
		}
		return true;
	}

	private void _setLastLoginTime(long now) {
		this.lastLogin.set(now).flush();
	}

	/**
	 * The claimed count becomes day-1, capped at 7: setNowSel(4) stores selected 3, and
	 * setNowSel(8) stores 7.
	 */
	private void _setNowSel(int day) {
		if (day > 7) selected.set(7).flush();
		else selected.set(day - 1).flush();
		nowsel.set(day).flush();
	}

	private void _updateDay(long today) {
		checkdate.set(today).flush();
	}

	public static ClockInData getCardData(int day) {
		return getInstance()._getCardData(day);
	}

	public static long getDay() {
		return getInstance()._getDay();
	}

	public static int getNowSel() {
		return getInstance()._getNowSel();
	}

	public static int getSelected() {
		return getInstance()._getSelected();
	}

	private static ClockInService getInstance() {
		if (instance == null) {
			instance = new ClockInService();
		}
		return instance;
	}

	public static void init() {
		getInstance()._init();
	}

	public static boolean isActiveValid() {
		return getInstance()._isActiveValid();
	}

	public static boolean isGet() {
		long day = getDay();
		return UU.isToday(day);
	}

	/**
	 * Skips the header row. Each tab-separated row holds id, day, then rewards from column 2. Any
	 * parse error makes service creation fail with a RuntimeException.
	 */
	private void loadRewards() {
		try {
			String url = "conf/Daily.txt";
			String[] rows = ParseUtil.parseFile(url);
			for (int i = 1; i < rows.length; i++) {
				String[] data = rows[i].split("\t");
				int column = 0;
				int id = Integer.parseInt(data[column++]);
				int day = Integer.parseInt(data[column++]);
				ItemDatas reward = ParseUtil.pareseItemDatas(data, column);
				clockInDataArray.add(new ClockInData(id, day, reward));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("通用奖励配置存在错误!");
		}
	}

	public static void setLastLoginTime(long now) {
		getInstance()._setLastLoginTime(now);
	}

	public static void setNowSel(int day) {
		getInstance()._setNowSel(day);

	}

	private void seveData() {
		saveFile.flush();
	}

	public static void updateDay(long now) {
		getInstance()._updateDay(now);
	}
}
