/*
 * Keeps the main-level progress: how many levels exist, each level's star rating, which levels are
 * unlocked, and which are marked as hard. A lazily created singleton reads the level count from
 * conf/levels.txt, rebuilds stars and unlocks from saved preferences, and loads hard level ids
 * from conf/diff.txt. Callers use only the static methods, which route to the one instance.
 * Finishing a level goes through passLevel, which updates the in-memory caches and raises the
 * animation flags, and saveLevel, which persists the star count. ststTotal then copies the totals
 * onto the current User.
 */
package com.badlogic.gdx.mgr;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr1;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.user.User;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.Tester;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LevelM {
    private static LevelM instance;
    private final Preferences saveFile = SaveU.FMainLevel();
    /**
     * Holds one saved string per level, with the level id filled into the key pattern; the value
     * is the star count written as decimal text.
     */
    private final SDStr1 sdLevelSave = new SDStr1("lv_%s", saveFile);
    /**
     * 需要展示新关卡的动画
     */
    private final SDInt sdNeedShowUnlockAnimationLvId = new SDInt("lvUnlockShowAt", saveFile);
    /**
     * 需要展示星星数量的动画
     */
    private final SDInt sdNeedShowNewStarLvId = new SDInt("lvNewStarShowAt", saveFile);
    /**
     * 困难关卡ID集合
     */
    private final Set<Integer> diffLevelIDs = new HashSet<Integer>();
    /**
     * 关卡数量
     */
    private final int levelIdMax;
    /**
     * 缓存 关卡的星星数量 基地零是关卡1 的索引为 cacheLoadLevelStars[0]
     */
    private final int[] cacheLoadLevelStars;
    /**
     * 缓存 关卡开启状态 基地零是索引 cacheLoadLevelOpened[0] // 关卡1
     */
    private final boolean[] cacheLoadLevelOpened;

    /**
     * The arrays must be sized from the level count before _loadLevelSaveDatas fills them, so the
     * order of these steps matters.
     */
    private LevelM() {
        FileHandle rf = RM.getResFile("conf/levels.txt");
        String str = rf.readString("ASCII");
        // The whole file is parsed as one integer, which sets the length of both cache arrays and
        // the highest valid 1-based level id.
        levelIdMax = StringUtil.convertInt(str, 0);
        LLU.v(this, "关卡数量:", levelIdMax);
        cacheLoadLevelStars = new int[levelIdMax];
        cacheLoadLevelOpened = new boolean[levelIdMax];
        LLU.v(this, "载入关卡数据 t[", System.currentTimeMillis(), "]");
        _loadLevelSaveDatas();
        LLU.v(this, "载入关卡数据 t[", System.currentTimeMillis(), "] 完成!");

        LLU.v(this, "载入困难关卡数据 t[", System.currentTimeMillis(), "]");
        _loadDiffLevelDatas();
        LLU.v(this, "载入困难关卡数据 t[", System.currentTimeMillis(), "] 完成!");
    }

    /**
     * Returns the 1-based id of the first level with no stars. For example, stars {3,2,0,0} stop
     * at q=2 and give 3. If every level has stars, it returns levelIdMax, and it returns 0 when
     * there are no levels.
     */
    private int _playerCurrentLevelId() {
        int lv = 0;
        for (int q = 0; q < levelIdMax; q++) {
            lv = q + 1;
            if (cacheLoadLevelStars[q] < 1) { // 尚未通关的第一关
                break;
            }
        }
        return lv;
    }

    private ConfigLevel _getLevelConfig(int levelId) {
        ConfigLevel lc = new ConfigLevel(levelId, ConfigLevel.LevelGroupType.MainLevel);

        // Level ids are 1-based and the caches are 0-based, so an id outside 1..levelIdMax throws
        // ArrayIndexOutOfBoundsException.
        int a = cacheLoadLevelStars[levelId - 1];
        lc.setStar(a);

        a = cacheLoadLevelOpened[levelId - 1] ? 1 : 0;
        lc.setOpened(a == 1);

        return lc;
    }

    /**
     * 从存档中取得关卡的信息
     */
    private void _loadLevelSaveDatas() {
        int levelId = 1; // 关卡ID，关卡ID是从1开始的
        // 第一关默认开启
        cacheLoadLevelOpened[0] = true;
        // q indexes the caches while levelId moves with it one step ahead, and levelId is used to
        // build the save key.
        for (int q = 0; q < levelIdMax; q++, levelId++) {
            String saved = sdLevelSave.get(levelId);
            // An empty string means the level was never saved, and it counts as 0 stars.
            if (Objects.equals(saved, "")) {
                // 尚未有数据
                cacheLoadLevelStars[q] = 0;
            } else {
                // A stored value that is not numeric throws NumberFormatException here and stops
                // construction.
                int stars = Integer.parseInt(saved);
                cacheLoadLevelStars[q] = stars;
                // 具有星级记录的关卡都是已经开启的 不然无法玩耍
                // 下一个关卡也是开启的！
                if (stars > 0) {
                    // Unlock state is never saved directly. It is rebuilt from stars, so a cleared
                    // level N unlocks N+1, and the last level has nothing after it to unlock.
                    if (q < (levelIdMax - 1)) { // 尚未到最后一关
                        cacheLoadLevelOpened[q + 1] = true;
                    }
                }
            }
        }
    }

    private void _loadDiffLevelDatas() {
        diffLevelIDs.clear();
        FileHandle rf;
        String str;
        rf = RM.getResFile("conf/diff.txt");
        str = rf.readString();
        String[] lines = str.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String s = lines[i].trim();
            if (s.length() > 0) {
                int levelId = StringUtil.convertInt(s, 0);
                // Blank lines and ids that are not positive are skipped. Because a set is used, an
                // id listed twice is kept once.
                if (levelId > 0) {
                    if (!diffLevelIDs.contains(levelId)) {
                        diffLevelIDs.add(levelId);
                    }
                }
            }
        }
        LLU.v(this, "困难关卡数量:" + diffLevelIDs.size());
    }

    /**
     * 玩家通关了
     *
     * @param lc 通关的那一关
     */
    private void _passLevel(ConfigLevel lc) {
        // Raises the new-star flag only when the star count goes up, for example from 1 to 3. The
        // cache then takes lc's star value in every case.
        int levelId = lc.levelId;
        if (cacheLoadLevelStars[levelId - 1] < lc.getStar()) {
            // 需要展示新评级动画
            sdNeedShowNewStarLvId.set(levelId).flush();// 触发展示
        }
        cacheLoadLevelStars[levelId - 1] = lc.getStar();

        if (!cacheLoadLevelOpened[levelId - 1]) {
            cacheLoadLevelOpened[levelId - 1] = true;
        }
        // 解锁下一关
        if (lc.levelId < levelIdMax) {
            if (!cacheLoadLevelOpened[levelId]) { // 尚未开启的
                cacheLoadLevelOpened[levelId] = true;
                // 需要展示解锁动画
                sdNeedShowUnlockAnimationLvId.set(levelId + 1).flush();// 触发展示
            }
        }

    }

    /**
     * 将当前的通关信息存入到存档中
     *
     * @param lc 通关的那一关
     */
    private void _saveLevel(ConfigLevel lc) {
        // Only the star count is persisted. Unlock state comes back from it the next time the data
        // is loaded.
        int tmpStar = lc.getStar();
        String data = String.valueOf(tmpStar);
        cacheLoadLevelStars[lc.levelId - 1] = lc.getStar();
        sdLevelSave.set(lc.levelId, data).flush();
    }

    /**
     * 同步一下当前的数据
     */
    private void _ststTotal() {
        // Every total is reset and then rebuilt from the star cache, so calling this more than
        // once is harmless. The scores total is left at 0.
        User u = MainGame.instance.getUser();
        u.scores = 0;
        u.stars = 0;
        u.passLevels = 0;
        u.levels = "";
        for (int q = 0; q < levelIdMax; q++) {
            if (cacheLoadLevelStars[q] > 0) {
                u.passLevels++;
                u.stars += cacheLoadLevelStars[q];
                // Each cleared level adds "stars,0;". For example, stars {3,0,2} give passLevels
                // 2, stars 5 and levels "3,0;2,0;".
                u.levels = u.levels + cacheLoadLevelStars[q] + ",0" + ";";
            }
        }
    }

    /**
     * 当前的Level Id
     */
    public static int playerCurrentLevelId() {
        return getInstance()._playerCurrentLevelId();
    }

    /**
     * 获取关卡数量
     */
    public static int getMaxLevelID() {
        return getInstance().levelIdMax;
    }

    /**
     * 关卡的星级
     */
    public static int getLevelStar(int levelId) {
        return getInstance().cacheLoadLevelStars[levelId - 1];
    }

    /**
     * 关卡是否开放
     */
    public static boolean getLevelOpend(int levelId) {

        // The debug switch and the tester check both come before any saved state is read.
        if (CooYoGame.is_debug && CooYoGame.is_debug_openalllevel) {
            return true; // 开启全部关卡
        }
        // 测试者的话,不做限制
        if (Tester.isTester()) {
            return true;
        }

        // A level with stars counts as open even if its unlock flag was never set.
        if (getInstance().cacheLoadLevelStars[levelId - 1] > 0) {
            return true;
        }

        return getInstance().cacheLoadLevelOpened[levelId - 1];
    }

    /**
     * 获取关卡配置
     */
    public static ConfigLevel getLevelConfig(int levelId) {
        return getInstance()._getLevelConfig(levelId);
    }

    /**
     * 获取下一个关卡的配置,已是最后一关时返回当前关卡的配置
     */
    public static ConfigLevel getNextLevelConfig(int levelId) {
        // The id is clamped at the last level, so calling this on the final level returns that
        // same level's config.
        if (levelId < getMaxLevelID()) {
            return getLevelConfig(levelId + 1);
        }
        return getLevelConfig(levelId);
    }

    /**
     * 获取星级
     */
    public static int getNowStar() {
        // Recomputes the User totals first, so the returned star count reflects the current cache.
        getInstance()._ststTotal();
        return MainGame.instance.getUser().stars;
    }

    /**
     * 取得需要展示新关卡的动画
     */
    public static int needShowUnlockAnimationLvId() {
        return getInstance().sdNeedShowUnlockAnimationLvId.get();
    }

    public static void passLevel(ConfigLevel configLevel) {
        getInstance()._passLevel(configLevel);
    }

    public static void saveLevel(ConfigLevel lc) {
        LevelM manager = getInstance();
        manager._saveLevel(lc);
    }

    /**
     * 将关卡星级统计到用户数据中
     */
    public static void ststTotal() {
        getInstance()._ststTotal();
    }

    public static int needShowNewStarLvId() {
        return getInstance().sdNeedShowNewStarLvId.get();
    }

    public static void setNeedShowUnlockAnimationLvId(int a) {
        getInstance().sdNeedShowUnlockAnimationLvId.set(a).flush();
    }

    public static void setNeedShowNewStarLvId(int a) {
        getInstance().sdNeedShowNewStarLvId.set(a).flush();
    }

    /**
     * 尝试更新一下关卡的数据
     */
    public static void tryUpdateLevel() {
        // Takes the first level not yet cleared. If isNewLevel reports it as cleared and it is
        // below the maximum, it runs pass, then save, then recount in that order.
        int pcLvId = playerCurrentLevelId();
        ConfigLevel pcLv = LevelM.getLevelConfig(pcLvId);
        if (!isNewLevel(pcLv)) {
            if (pcLvId < LevelM.getMaxLevelID()) {
                LevelM.passLevel(pcLv);
                LevelM.saveLevel(pcLv);
                LevelM.ststTotal();
            }
        }
    }

    /**
     * 是否通过了关卡
     */
    @Deprecated
    public static boolean isPassedLevel(int levelId) {
        // Ids above the level count count as not passed, and ids below 1 count as passed.
        if (levelId > getInstance().cacheLoadLevelStars.length) {
            return false;
        }
        if (levelId < 1) {
            return true;
        }

        return getInstance().cacheLoadLevelStars[levelId - 1] > 0;
    }

    /**
     * 是否是尚未通关的关卡
     */
    public static boolean isNewLevel(ConfigLevel lc) {

        // Hard challenge levels are checked before any range check, so they count as new whatever
        // their id is.
        if (lc.isHardChallengeLevel()) {
            return true; // 困难挑战关卡永远是新的
        }

        if (lc.levelId > getInstance().cacheLoadLevelStars.length) {
            return true;
        }
        if (lc.levelId < 1) {
            return false;
        }
        return getInstance().cacheLoadLevelStars[lc.levelId - 1] < 1;
    }

    /**
     * The instance is created on first use, and that first call does the file reads and the save
     * scan.
     */
    private static LevelM getInstance() {
        if (instance == null) {
            instance = new LevelM();
        }
        return instance;
    }

    /**
     * 是否是困难模式的关卡
     *
     * @param levelId 关卡ID
     * @return 真:是困难模式的关卡
     */
    public static boolean isLevelDiff(int levelId) {
        return getInstance().diffLevelIDs.contains(levelId);
    }
}
