/*
 * Adjusts a level's configuration before play with either a difficulty debuff or a protection
 * buff, and saves the counters that drive both. The constructor loads both tab-separated tables,
 * throwing on any bad row, and binds four saved values from Preferences. buffWork checks the
 * debuff first and tries the protect buff only when no debuff applies, then changes speed,
 * obstacle counts and ball ratios in place. debuffToNextRecord, debuffBack and winningCountFresh
 * move the saved debuff level, and protectBuffBurialTime takes buffWork's BuffType to start a
 * cooldown.
 */
package com.badlogic.gdx.game.helpers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.CU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.ParameterM;
import com.badlogic.gdx.utils.UU;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

public class GameCylaRixHelper {
	Array<ProtectBuff> protectBuffs;
	Array<DifficultyBuff> difficultyBuffs;
	String tag = "GameLevelProtectHelper";
	BuffType buffType;
	/**
	 * The debuff (false) and the protect buff (true) each trigger only after their own opening
	 * level has been passed.
	 */
	int DEBUFF_OPEN_LEVEL = ParameterM.getBuffOpen(false);
	int BUFF_OPEN_LEVEL = ParameterM.getBuffOpen(true);

	public GameCylaRixHelper(Preferences p) {
		readProtectLocalConfig();
		readDifficultyLocalConfig();
		protectBuff1TriTime = new SDLong("GameFailedBuff1time", p);
		protectBuff2TriTime = new SDLong("GameFailedBuff2time", p);
		nowDebuffID = new SDInt("GameWinningBuffNow", p);
		toNextBuffTotal = new SDInt("toNextBuffTotal", p);
	}

	private void protectWork1(ConfigLevel conf, BuffConfig b) {
		// Adds onto the existing modifier, so applying a buff twice to the same conf stacks the
		// speed change.
		conf.speedModVal += b.speedMod;
	}

	private void protectWork2(ConfigLevel conf, BuffConfig b) {
		// 障碍数改变
		Array<Float> vs = b.values;
		// Only the last float counts; with values 1.0,0.8 the scale k is 0.8, so an ice count of 7
		// becomes 5 because int *= float truncates.
		float k = vs.get(vs.size - 1);
		change(conf.getIceCounts(), k, "ice_num");
		change(conf.getCageCounts(), k, "cage_num");
		change(conf.getCoverCounts(), k, "cover_num");
		change(conf.getJellyCounts(), k, "cover_num");
		change(conf.getLavaCounts(), k, "lava_num");
		change(conf.getMagicCounts(), k, "magic_num");
		change(conf.getColorChangeCounts(), k, "colorChange_num");
	}

	private void protectWork3(ConfigLevel conf, BuffConfig b) {
		// 球占比按类型（从1开始）缩放
		int[] prs = conf.getBallPRs();
		for (int i = 0; i < prs.length; i++) {
			// Ball type keys start at 1, so prs[0] uses key 1; a share of 25 with scale 0.5
			// becomes 12, and a missing key unboxes null and throws.
			prs[i] = (int) (prs[i] * b.ballScales.get(i + 1));
		}
	}

	/**
	 * Copies the array before scaling so the log can show old and new values; this relies on
	 * buffWork having set buffType first.
	 */
	private void change(int[] src, float k, String msg) {
		int[] backUp = copyArr(src);
		changeArr(src, k);
		if (src != null) {
			LLU.v(tag, (buffType.buffType == 1 ? "保护buff：" : "debuff: ") + msg,
					backUp, src);
		}
	}

	private void changeArr(int[] src, float k) {
		if (src == null) {
			return;
		}
		for (int i = 0; i < src.length; i++) {
			src[i] *= k;
		}
	}

	private int[] copyArr(int[] src) {
		if (src == null) {
			return null;
		}
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			dst[i] = src[i];
		}
		return dst;
	}

	/**
	 * Returns null when there are no failures or the open level is not passed; otherwise buff 2,
	 * when eligible, overrides buff 1. Both rows with ids 1 and 2 must exist in the config.
	 */
	private ProtectBuff checkProtectBuffIsTrigger(int count, long lastFailTime) {
		ProtectBuff result = null;
		if (count < 1 || !LevelM.isPassedLevel(BUFF_OPEN_LEVEL)) {
			return null;
		}
		ProtectBuff b1 = getProtectBuff(1);
		ProtectBuff b2 = getProtectBuff(2);

		long lastTriggerTime = protectBuff1TriTime.get();
		LLU.v(this, "失败次数", count);
		// Cooldown is counted in hours; a cooldown of 24 means 86,400,000 ms must pass since the
		// last trigger, together with at least threshold failures.
		if (UU.timeNow() - lastTriggerTime > b1.cooldownHours * 3600000L
				&& count >= b1.threshold) {// 当前时间-上次buff触发时间>冷却时间 buff1可用
			result = b1;
		}

		lastTriggerTime = protectBuff2TriTime.get();

		// For buff 2, threshold is read as hours since the last failure, not as a failure count.
		if (UU.timeNow() - lastTriggerTime > b2.cooldownHours * 3600000L) {
			// 距上次失败未超过阈值小时数时保持之前结果，否则buff2生效
			if (UU.timeNow() - lastFailTime >= b2.threshold * 3600000L) {
				result = b2;
			}
		}
		return result;
	}

	SDLong protectBuff1TriTime,
			protectBuff2TriTime;
	SDInt toNextBuffTotal;

	/**
	 * Row of level_buff.txt; cooldownHours is compared against the saved trigger times in
	 * checkProtectBuffIsTrigger.
	 */
	static class ProtectBuff extends BuffConfig {

		private int maxTriggers;
		private int cooldownHours;
		private int stackCount;

		ProtectBuff(int id) {
			super(id);
		}

		@Override
		public void loadValues(float[] vs) {
			values = new Array<Float>();
			for (float v : vs) {
				values.add(v);
			}
		}

		public void setMaxTriggers(int maxTriggers) {
			this.maxTriggers = maxTriggers;
		}

		public void setThreshold(int threshold) {
			this.threshold = threshold;
		}

		public void setStackCount(int stackCount) {
			this.stackCount = stackCount;
		}

		public void setCooldownHours(int cooldownHours) {
			this.cooldownHours = cooldownHours;
		}

		public void setSpeedMod(int speedMod) {
			this.speedMod = speedMod;
		}

		public void setBallScales(Map<Integer, Float> ballScales) {
			this.ballScales = ballScales;
		}

	}

	/**
	 * Row of level_debuff.txt; its threshold is a running record count, and only the gap between
	 * consecutive ids is used.
	 */
	static class DifficultyBuff extends BuffConfig {

		int multiplier;
		int bonus;

		DifficultyBuff(int id) {
			super(id);
		}
	}

	/**
	 * Fields that buffWork applies from either table: speedMod, values (whose last entry scales
	 * obstacles) and ballScales keyed by ball type from 1.
	 */
	static class BuffConfig {
		int threshold;
		int speedMod; // 移动速度
		protected final int buffId; // id
		protected Array<Float> values;
		Map<Integer, Float> ballScales;

		BuffConfig(int id) {
			buffId = id;
		}

		public void loadValues(float[] vs) {
			values = new Array<Float>();
			for (float v : vs) {
				values.add(v);
			}
		}
	}

	/**
	 * Skips the header line, then reads columns 0 id, 1 threshold, 3 speed, 5 comma floats, 7 ball
	 * scales, 8 multiplier (default 1) and 9 bonus. A non-positive id stops reading, and any
	 * exception also ends in the RuntimeException thrown from finally.
	 */
	private void readDifficultyLocalConfig() {
		difficultyBuffs = new Array<GameCylaRixHelper.DifficultyBuff>();
		boolean hasError = false;
		FileHandle file = RM.getResFile("conf/level_debuff.txt");
		try {
			try (BufferedReader reader = file.reader(1024 * 1024, "UTF-8")) {
				reader.readLine();
				String line = null;
				String[] values;
				while ((line = reader.readLine()) != null) {
					values = line.split("\t");
					int id = CU.getInt(values, 0, 0);
					if (id > 0) {
						DifficultyBuff b = new DifficultyBuff(id);
						b.threshold = CU.getInt(values, 1, 0);
						b.speedMod = CU.getInt(values, 3, 0);// 移动速度
						b.loadValues(CU.getFloatArr(values, 5, ","));
						b.ballScales = readType3(values[7]);// 球占比
						b.multiplier = CU.getInt(values, 8, 1);
						b.bonus = CU.getInt(values, 9, 0);
						difficultyBuffs.add(b);
					} else {
						LLU.e(this, "配置解析出错 line[", line, "]");
						hasError = true;
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			if (hasError) {
				// The caught exception is only printed, so this message is all the caller
				// receives.
				throw new RuntimeException("关卡debuff配置存在错误!");
			}
		}
	}

	/**
	 * Same scheme as the debuff table with shifted columns: 2 threshold, 4 speed, 6 values, 8 ball
	 * scales, 9 max triggers, 10 cooldown hours (default 24) and 11 stack count.
	 */
	private void readProtectLocalConfig() {
		protectBuffs = new Array<GameCylaRixHelper.ProtectBuff>();
		boolean hasError = false;
		FileHandle file = RM.getResFile("conf/level_buff.txt");
		try {
			try (BufferedReader reader = file.reader(1024 * 1024, "UTF-8")) {
				reader.readLine();
				String line = null;
				String[] values;
				while ((line = reader.readLine()) != null) {
					values = line.split("\t");
					int id = CU.getInt(values, 0, 0);
					if (id > 0) {
						ProtectBuff b = new ProtectBuff(id);
						b.setThreshold(CU.getInt(values, 2, 0));
						b.setSpeedMod(CU.getInt(values, 4, 0));
						b.loadValues(CU.getFloatArr(values, 6, ","));
						b.setBallScales(readType3(values[8]));
						b.setMaxTriggers(CU.getInt(values, 9, 1));
						b.setCooldownHours(CU.getInt(values, 10, 24));
						b.setStackCount(CU.getInt(values, 11, 1));
						protectBuffs.add(b);
					} else {
						LLU.e(this, "配置解析出错 line[", line, "]");
						hasError = true;
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			if (hasError) {
				throw new RuntimeException("关卡buff配置存在错误!");
			}
		}
	}

	/**
	 * Parses "type,scale" pairs separated by ';'; "1,1.2;2,0.8" gives {1=1.2, 2=0.8}, a repeated
	 * type keeps its last scale, and a malformed pair throws, which the readers turn into a config
	 * error.
	 */
	private Map<Integer, Float> readType3(String stype3) {
		Map<Integer, Float> result = new HashMap<Integer, Float>();
		String[] typeStrs = stype3.split(";");
		for (String str : typeStrs) {
			String[] one = str.split(",");
			int key = Integer.parseInt(one[0]);

			float v = Float.parseFloat(one[1]);
			result.put(key, v);
		}
		return result;
	}

	/**
	 * Resets buffType and workBuff on every call; outside the newest unpassed main level or a hard
	 * challenge level it returns type 0 and leaves conf untouched.
	 */
	public BuffType buffWork(ConfigLevel conf) {
		buffType = new BuffType(0, 0);
		workBuff = "";
		// 非主线新关卡不生效
		if (!(conf.isMainLevelUnPassed() || conf.isHardChallengeLevel())) {
			LLU.v(this, "不是主线最新未通关关卡，关卡buff不生效");
			return buffType;
		}
		BuffConfig buff;
		DifficultyBuff defaultOne;
		// 先检查难度buff
		defaultOne = checkDifficultyBuffIsTrigger();
		if (defaultOne != null) {
			buffType.setProperty(2, defaultOne.buffId);
			buff = defaultOne;
		} else {
			LLU.v(this, "未触发debuff");
			// 再检测保护buff是否触发
			buff = checkProtectBuffIsTrigger(GameM.gameFailedCount(),
					GameM.gameFailedTime());
			if (buff == null) {
				LLU.v(this, "未触发关卡保护buff");
				return buffType;
			}
			buffType.setProperty(1, buff.buffId);
		}
		String logText = "-=-=-=-"
				+ (buffType.getBuffType() == 1 ? "保护buff" : "debuff")
				+ "生效！ ID: " + buff.buffId;
		workBuff = ""
				+ (buffType.getBuffType() == 1 ? "保护buff" : "debuff")
				+ buff.buffId;
		LLU.v(this, logText);

		// 下面就是根据触发结果修改关卡配置结果
		protectWork1(conf, buff);
		protectWork2(conf, buff);
		protectWork3(conf, buff);
		return buffType;
	}

	private ProtectBuff getProtectBuff(int id) {
		for (ProtectBuff p : protectBuffs) {
			if (p.buffId == id) {
				return p;
			}
		}
		return null;
	}



	SDInt nowDebuffID;

	/**
	 * The saved id defaults to 0, and the readers accept only positive ids, so no debuff applies
	 * until debuffToNextRecord advances it.
	 */
	private DifficultyBuff checkDifficultyBuffIsTrigger() {

		if (!LevelM.isPassedLevel(DEBUFF_OPEN_LEVEL)) {
			return null;
		}
		return getDifficultyBuff(nowDebuffID.get(0));
	}

	private DifficultyBuff getDifficultyBuff(int id) {
		for (DifficultyBuff p : difficultyBuffs) {
			if (p.buffId == id) {
				return p;
			}
		}
		return null;
	}

	// 退一级
	public void debuffBack() {
		// Stops at 0 and leaves the record counter as it is.
		if (nowDebuffID.get(0) == 0) {
			return;
		}
		nowDebuffID.set(nowDebuffID.get() - 1).flush();
	}

	/**
	 * Counts one more record, then moves to the next id once the counter reaches the threshold
	 * gap; with thresholds 3 for id 1 and 8 for id 2, sitting at id 1 needs five records, after
	 * which the counter resets.
	 */
	public void debuffToNextRecord() {

		if (!LevelM.isPassedLevel(DEBUFF_OPEN_LEVEL)) {
			return;
		}
		winningCountRecord();
		BuffConfig nowOne = getDifficultyBuff(nowDebuffID.get(0));

		if (nowOne == null) {
			// At id 0 no row exists, so a zero threshold makes the first gap equal to id 1's
			// threshold.
			nowOne = new DifficultyBuff(0);
			nowOne.threshold = 0;
		}
		BuffConfig nextOne = getDifficultyBuff(nowDebuffID.get(0) + 1);
		if (nextOne == null) {
			// At the highest id the counter keeps growing but the id never moves.
			return;
		}
		int total = toNextBuffTotal.get(0);
		int nextNeed = nextOne.threshold - nowOne.threshold;
		if (nextNeed <= total) {

			nowDebuffID.set(nextOne.buffId).flush();
			winningCountFresh();
		}
	}

	private void winningCountRecord() {
		toNextBuffTotal.add(1).flush();
	}

	public void winningCountFresh() {
		toNextBuffTotal.set(0).flush();
	}

	/**
	 * Result of buffWork: type 0 means none, 1 protect and 2 debuff, plus the row id; the private
	 * constructor means only this helper creates it.
	 */
	public class BuffType {
		int buffType; // 1保护、2debuff
		int buffID;

		public int getBuffID() {
			return buffID;
		}

		public int getBuffType() {

			return buffType;
		}

		public void setProperty(int type, int id) {
			buffID = id;
			buffType = type;
		}

		private BuffType(int type, int id) {
			buffType = type;
			buffID = id;
		}
	}

	public void protectBuffBurialTime(BuffType b) {
		// Only protect buffs 1 and 2 have cooldowns, so results for debuffs or no buff are
		// ignored.
		if (b.buffType != 1) {
			return;
		}

		if (b.buffID == 1) {
			protectBuff1TriTime.set(UU.timeNow()).flush();
		} else if (b.buffID == 2) {
			protectBuff2TriTime.set(UU.timeNow()).flush();
		}
	}

	/**
	 * Holds a label such as "debuff3" for the buff from the last buffWork call, or an empty string
	 * when none applied.
	 */
	String workBuff = "";

	public String getWorkBuff() {

		return workBuff;
	}
}
