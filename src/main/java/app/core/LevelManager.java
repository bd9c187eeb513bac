/*
 * Tracks the main-level campaign: the level count comes from conf/levels.txt, each level's best
 * star count comes from per-level preference strings, and an unlock flag per level is derived from
 * those stars. A lazily built singleton loads everything once, and the static methods read those
 * arrays or update them. The arrays are 0-based while every public method takes 1-based level
 * numbers. applyLevel updates the arrays and the "show" markers, and saveLevel writes a level's
 * stars to storage; refreshStats copies the totals into the player profile.
 */
package app.core;

import common.Config;
import common.Platform;
import common.Storage;

import game.level.Level;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import preference.IndexedStringPreference;
import preference.IntPreference;

import settings.PrefKeys;

import app.player.PlayerProfile;

import game.util.StringUtil;

import app.ads2.DebugUtils;
import app.ads2.Logger2;

public class LevelManager {

    // 依赖
    private final Storage prefs;
    /**
     * Star strings stored per level number under the "lv_%s" pattern; an empty string means
     * nothing was recorded for that level.
     */
    private final IndexedStringPreference levelScores;
    /**
     * Holds a 1-based level number, written by updateLevel when a level gets unlocked and by
     * markUnlockShown.
     */
    private final IntPreference unlockShowAt;  // 最后一次显示解锁的关卡
    private final IntPreference newStarShowAt;  // 最后一次显示新星星的关卡
    private final Set<Integer> difficultLevels;  // 困难关卡
    private final int levelCount;
    /**
     * Slot i holds level i+1, so every accessor subtracts 1 and a level number of 0 or above
     * levelCount throws ArrayIndexOutOfBoundsException.
     */
    private final int[] levelStars;  // 关卡星星数量
    private final boolean[] unlocked;  // 是否解锁

    /**
     * Built on the first call to any static method; nothing else ever replaces or clears it.
     */
    private static LevelManager instance;

    private LevelManager() {
        prefs = PrefKeys.getMainLevel();
        levelScores = new IndexedStringPreference("lv_%s", prefs);
        unlockShowAt = new IntPreference("lvUnlockShowAt", prefs);
        newStarShowAt = new IntPreference("lvNewStarShowAt", prefs);
        difficultLevels = new HashSet<>();
        // If the file cannot be parsed the count is 0, so both arrays are empty.
        int configCount = StringUtil.parseIntOrDefault(ResourceManager.getAsset("conf/levels.txt").v("ASCII"), 0);
        levelCount = configCount;
        Logger2.info(this, "关卡数量:", levelCount);
        levelStars = new int[levelCount];
        unlocked = new boolean[levelCount];
        Logger2.info(this, "载入关卡数据 t[", System.currentTimeMillis(), "]");
        // The arrays must be sized before this call, because loadLevelStars writes into them.
        loadLevelStars();
        Logger2.info(this, "载入关卡数据 t[", System.currentTimeMillis(), "] 完成!");
        Logger2.info(this, "载入困难关卡数据 t[", System.currentTimeMillis(), "]");
        loadDifficultLevels();
        Logger2.info(this, "载入困难关卡数据 t[", System.currentTimeMillis(), "] 完成!");
    }

    /**
     * Takes a 1-based index and copies that level's stars and unlock flag into a new Level object;
     * nothing is cached.
     */
    private Level createLevel(int index) {
        Level level = new Level(index, Level.LevelType.MainLevel);
        level.updateStarCount(levelStars[index - 1]);
        level.setEnabled(unlocked[index - 1]);
        return level;
    }

    /**
     * Reads one level id per line, trims it and skips blank lines; ids that fail to parse become 0
     * and are dropped along with negatives. For example, "3\n 7 \n\nx\n3" gives {3, 7}.
     */
    private void loadDifficultLevels() {
        difficultLevels.clear();
        String data = ResourceManager.getAsset("conf/diff.txt").u();
        String[] numbers = data.split("\n");
        for (int i = 0; i < numbers.length; ++i) {
            String lineStr = numbers[i];
            lineStr = lineStr.trim();
            if (lineStr.length() > 0) {
                int id = StringUtil.parseIntOrDefault(lineStr, 0);
                if (id > 0 && !difficultLevels.contains(id)) {
                    difficultLevels.add(id);
                }
            }
        }
        Logger2.info(this, "困难关卡数量:" + difficultLevels.size());
    }

    /**
     * Level 1 is always unlocked, and any level with at least one star unlocks the next. For
     * example, stored "3", "" and "0" give stars [3,0,0] and unlock [true,true,false]. A stored
     * value that is not numeric makes Integer.parseInt throw.
     */
    private void loadLevelStars() {
        unlocked[0] = true;
        for (int i = 0; i < levelCount; i++) {
            String star = levelScores.get(i + 1);
            if (Objects.equals(star, "")) {
                levelStars[i] = 0;
                continue;
            }
            int starVal = Integer.parseInt(star);
            levelStars[i] = starVal;
            if (starVal > 0 && i < levelCount - 1) {
                unlocked[i + 1] = true;
            }
        }
    }

    /**
     * Raising the star count records the level as the newest star spot. The stars are then
     * overwritten even if lower, but only in memory, since saveLevel is what persists them. For
     * example, finishing level 4 of 10 while level 5 is still locked unlocks index 4 and stores 5
     * in unlockShowAt.
     */
    private void updateLevel(Level level) {
        int levelIdx = level.levelId - 1;
        if (levelStars[levelIdx] < level.getStarCount()) {
            newStarShowAt.set(level.levelId).flush();
        }
        levelStars[levelIdx] = level.getStarCount();
        if (!unlocked[levelIdx]) {
            unlocked[levelIdx] = true;
        }
        if (level.levelId < levelCount && !unlocked[level.levelId]) {
            unlocked[level.levelId] = true;
            unlockShowAt.set(level.levelId + 1).flush();
        }
    }

    // 返回第一个未通过的关卡编号,全部通过时返回关卡总数
    private int findFirstUnpassed() {
        int unpassedLevel = 0;
        // For example, stars [3,2,0,1] stop at i=2 and return 3. With no levels the result is 0.
        for (int i = 0; i < levelCount; i++) {
            unpassedLevel = (i + 1);
            if (levelStars[i] < 1) {
                break;
            }
        }
        return unpassedLevel;
    }

    /**
     * Updates the in-memory star count and writes it to storage, flushing at once.
     */
    private void writeStars(Level level) {
        String starStr = String.valueOf(level.getStarCount());
        levelStars[level.levelId - 1] = level.getStarCount();
        levelScores.set(level.levelId, starStr).flush();
    }

    /**
     * Rebuilds the profile from scratch on every call. Levels with at least one star count as
     * passed, and each one adds "stars,0;" to lastLogin. For example, stars [3,0,2] give gold 2,
     * stars 5 and lastLogin "3,0;2,0;".
     */
    private void updateStats() {
        PlayerProfile profile = Platform.instance.getProfile();
        String posInfo = "";
        int passedCount = 0;
        int starCount = 0;
        for (int i = 0; i < levelCount; i++) {
            if (levelStars[i] > 0) {
                passedCount++;
                starCount += levelStars[i];
                posInfo += (levelStars[i] + ",0;");
            }
        }
        profile.gold = passedCount;
        profile.stars = starCount;
        profile.lives = 0;
        profile.lastLogin = posInfo;
    }

    public static Level getLevel(int levelIdx) {
        return getInstance().createLevel(levelIdx);
    }

    /**
     * The test-user and debug-user overrides open every level. Otherwise a level is open if it has
     * at least one star or its unlock flag is set.
     */
    public static boolean isLevelUnlocked(int levelIdx) {
        if (Config.testUser && Config.unlockAllLevels) {
            return true;
        }
        if (DebugUtils.isDebugUser()) {
            return true;
        }
        if (LevelManager.getInstance().levelStars[levelIdx - 1] > 0) {
            return true;
        }
        return LevelManager.getInstance().unlocked[levelIdx - 1];
    }

    public static int getLevelStars(int levelIdx) {
        return LevelManager.getInstance().levelStars[levelIdx - 1];
    }

    public static int getLevelCount() {
        return LevelManager.getInstance().levelCount;
    }

    /**
     * At the last level (or beyond it) the same level number is returned instead of a next one.
     */
    public static Level getNextLevel(int levelIdx) {
        if (levelIdx < LevelManager.getLevelCount()) {
            return LevelManager.getLevel(levelIdx + 1);
        }
        return LevelManager.getLevel(levelIdx);
    }

    /**
     * Recomputes the stats first, so the profile is overwritten as a side effect.
     */
    public static int getTotalStars() {
        LevelManager.getInstance().updateStats();
        return Platform.instance.getProfile().stars;
    }

    private static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    public static boolean isDifficultLevel(int idx) {
        return LevelManager.getInstance().difficultLevels.contains(idx);
    }

    /**
     * Hard challenges and numbers past the level count are locked, numbers below 1 are not, and
     * any other level stays locked until it has a star. The unlock flags are not consulted.
     */
    public static boolean isLocked(Level level) {
        if (level.isHardChallenge()) {
            return true;
        }
        if (level.levelId > LevelManager.getInstance().levelStars.length) {
            return true;
        }
        if (level.levelId < 1) {
            return false;
        }
        return LevelManager.getInstance().levelStars[level.levelId - 1] < 1;
    }

    @Deprecated
    public static boolean isLevelIndexLocked(int idx) {
        if (idx > LevelManager.getInstance().levelStars.length) {
            return false;
        }
        if (idx < 1) {
            return true;
        }
        return LevelManager.getInstance().levelStars[idx - 1] > 0;
    }

    public static int getNewStarShowAt() {
        return LevelManager.getInstance().newStarShowAt.get();
    }

    public static int getUnlockShowAt() {
        return LevelManager.getInstance().unlockShowAt.get();
    }

    /**
     * Changes the in-memory stars without persisting them; callers pair this with saveLevel.
     */
    public static void applyLevel(Level level) {
        LevelManager.getInstance().updateLevel(level);
    }

    public static int getFirstUnpassed() {
        return LevelManager.getInstance().findFirstUnpassed();
    }

    public static void saveLevel(Level level) {
        LevelManager.getInstance().writeStars(level);
    }

    /**
     * Overwrites the marker that updateLevel sets, then flushes it.
     */
    public static void markNewStarShown(int idx) {
        LevelManager.getInstance().newStarShowAt.set(idx).flush();
    }

    public static void markUnlockShown(int idx) {
        LevelManager.getInstance().unlockShowAt.set(idx).flush();
    }

    public static void refreshStats() {
        LevelManager.getInstance().updateStats();
    }

    public static void advanceLevel() {
        Level level = LevelManager.getLevel(LevelManager.getFirstUnpassed());
        if (!LevelManager.isLocked(level) && LevelManager.getFirstUnpassed() < LevelManager.getLevelCount()) {
            LevelManager.applyLevel(level);
            LevelManager.saveLevel(level);
            LevelManager.refreshStats();
        }
    }

}
