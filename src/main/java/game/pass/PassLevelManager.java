/*
 * Keeps pass progress: level thresholds read from conf/passlevel.txt, a point total, a claimed
 * flag per level and a recorded level, all stored as preferences in the "PassLv" storage. The
 * single instance is created on first use by any static method and loads the file at once.
 * refreshState recomputes pointReached and allClaimed after loading, after adding points and after
 * claiming a level; claimAllReached and resetCm do not call it.
 */
package game.pass;

import app.core.LevelManager;
import app.core.ResourceManager;

import level.PassLevel;

import game.model.ResourceCache;

import data.Storage;

import prefs.BoolPreference;
import prefs.IntPreference;

import app.ads2.BallList;
import util.Logger2;

/**
 * 通行证管理
 */
public class PassLevelManager {

	BallList<PassLevel> levels = new BallList<>();

	Storage config;
	IntPreference pointCounter;
	BoolPreference cmCounter;
	IntPreference hintCounter;
	boolean pointReached;
	boolean allClaimed;

	private static PassLevelManager instance;

	public static boolean rewardReady;

	public static int pendingCount;

	private PassLevelManager() {
		config = ResourceCache.getOrCreate("PassLv");
		pointCounter = new IntPreference("Point", config);
		cmCounter = new BoolPreference("Cm_%s", config);
		hintCounter = new IntPreference("HintID", config);

		loadConfig();
	}

	/** 关卡已解锁且仍有未领取的奖励 */
	private boolean hasRewardAvailable() {
		// Returns false unless isLevelIndexLocked(5) is true, and after that requires a non-empty
		// list with something still unclaimed.
		if (!LevelManager.isLevelIndexLocked(5)) return false;

		if (levels.isEmpty() || allClaimed) return false;
		return true;
	}

	private boolean hasUnclaimedBelow(int level) {
		for (int i = 0; i < levels.size; i++) {
			int lv = levels.get(i).level;
			// Stops at the first level not below the given one, so the result is correct only when
			// levels are in ascending order.
			if (lv >= level) break;
			if (!cmCounter.get(lv)) return true;
		}
		return false;
	}

	/** 可以领取奖励，且已达到的最高等级尚未记录 */
	private boolean canClaimLevel() {
		if (!pointReached) return false;

		int pts = pointCounter.get();
		int target = 0;

		// target becomes the highest level whose threshold the points reach; with 250 points and
		// levels 100, 200 and 300 it is 200, and the result is true if the recorded level is below
		// 200.
		for (PassLevel l : levels) {
			if (pts < l.level) break;
			target = l.level;
		}

		return hintCounter.get() < target;
	}

	/** 记录已达到的最高等级 */
	private void claimReachedLevel() {
		int target = 0;
		int pts = pointCounter.get();

		for (PassLevel l : levels) {
			if (pts < l.level) break;
			target = l.level;
		}
		// Writes and flushes the same target that canClaimLevel computes.
		hintCounter.set(target).flush();
	}

	/** 领取对应等级的奖励 */
	public static void claimCm(int level) {
		getInstance().cmCounter.set(level, true).flush();
		getInstance().refreshState();
	}

	public static void resetCm() {
		BoolPreference cm = getInstance().cmCounter;
		// A flag is cleared for each level, and everything is flushed once through the shared
		// preferences after the loop.
		for (int i = 0; i < PassLevelManager.getLevels().size; i++) {
			cm.set(PassLevelManager.getLevels().get(i).level, false);
		}
		cm.prefs.flush();
	}

	/** 获取当前点数 */
	public static int getPoint() {
		return getInstance().pointCounter.get();
	}

	/** 获取所有奖励 */
	public static BallList<PassLevel> getLevels() {
		return getInstance().levels;
	}

	/** 获取单例 */
	private static PassLevelManager getInstance() {
		if (instance == null) instance = new PassLevelManager();
		return instance;
	}

	/** 判断是否有可以领取的奖励 */
	public static boolean hasRewardToClaim() {
		return getInstance().hasRewardAvailable();
	}

	/** 判断是否达到指定点数 */
	public static boolean reachedPoint(int p) {
		return getPoint() >= p;
	}

	/** 获取指定等级的奖励是否已领取 */
	public static boolean isCmClaimed(int level) {
		return getInstance().cmCounter.get(level);
	}

	/** 判断低于指定等级的奖励中是否有未领取的 */
	public static boolean hasUnclaimedLevel(int m) {
		return getInstance().hasUnclaimedBelow(m);
	}

	/** 判断是否有可领取且尚未记录的等级 */
	public static boolean canClaimAny() {
		return getInstance().canClaimLevel();
	}

	/** 从配置文件中加载配置 */
	private void loadConfig() {
		String txt = ResourceManager.getAsset("conf/passlevel.txt").readString();
		// Splits only on CRLF, so the file's lines must end with \r\n.
		String[] lines = txt.split("\r\n");
		levels.clear();
		Logger2.log(this, "载入配置... lines:", lines.length);
		int lastLevel = 0;
		for (String line : lines) {
			// Blank lines and lines starting with # are skipped, and lines that parse to null are
			// dropped without changing lastLevel.
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			PassLevel p = PassLevel.parse(line, lastLevel);
			if (p != null) {
				levels.add(p);
				lastLevel = p.level;
			}
		}
		refreshState();
		Logger2.log(this, "奖励数量:", levels.size, " 已领取所有:", allClaimed);
	}

	/** 增加点数 */
	public static void addPoint(int i) {
		getInstance().pointCounter.add(i).flush();
		getInstance().refreshState();
	}

	public static void claimAllReached() {
		getInstance().claimReachedLevel();
	}

	private void refreshState() {
		pointReached = false;
		allClaimed = true;

		// Only the first unclaimed level is checked: with levels 100 and 200, 100 already claimed
		// and 150 points, pointReached stays false. An empty list leaves allClaimed true.
		for (PassLevel level : levels) {
			if (cmCounter.get(level.level)) continue;
			if (pointCounter.get() >= level.level) {
				pointReached = true;
			}
			allClaimed = false;
			break;
		}
	}
}
