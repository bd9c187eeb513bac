package app.core;

import app.ball4.BattleScene;
import app.ball4.EffectLayer;
import app.ball4.GameLayer;
import app.ball4.LevelStage;
import app.callback.Callback;
import app.challenge.ChallengeScreen;
import app.activity.ActivityManager;
import app.home.GameScene;
import app.home.MainScene;
import app.cylarix.CylaRixManager;
import app.cylarix.LevelFailRecord;
import app.cylarix.WinStreakRecord;
import app.menu.GameEvents;
import app.platform.Storage;
import app.scene.ScreenManager;
import game.level.Level;
import settings.PrefKeys;

import java.util.HashMap;

/**
 * Static facade over one lazily created session that holds the current level, its game context and
 * the persisted fail, buff and win-streak records.
 */
public class GameSession {
    /**
     * 单例
     */
    private static GameSession instance;
    /**
     * 存储器
     */
    private Storage prefs;
    /**
     * 当前关卡数据
     */
    Level currentLevel;
    /**
     * 游戏上下文
     */
    game.ballpush.GameSession gameContext;
    /**
     * 失败记录数据
     */
    LevelFailRecord progress;
    /**
     * 关卡增益管理器
     */
    CylaRixManager flowController;
    /**
     * 统计数据
     */
    WinStreakRecord stats;
    /**
     * 当前关卡的增益选择
     */
    CylaRixManager.BuffChoice callback;

    /**
     * Static and separate from the instance, so setReady and clearReady never create the session.
     */
    static boolean ready;

    /**
     * 构造函数
     */
    private GameSession() {
        // Starts on main level 1 with a context for it, so getContext() is never null before the
        // first enterLevel.
        this.prefs = PrefKeys.getGame();
        this.currentLevel = new Level(1, Level.LevelType.MainLevel);
        this.gameContext = new game.ballpush.GameSession(this.currentLevel);
        this.progress = new LevelFailRecord(this.prefs);
        this.flowController = new CylaRixManager(this.prefs);
        this.stats = new WinStreakRecord(this.prefs);
    }

    public static void enterLevel(Level level) {
        getInstance().startLevel(level);
    }

    public static void openMainMenu() {
        ScreenManager.getScreen(GameScene.class);
    }

    /**
     * These accessors go through the context, so they always reflect the world of the most recent
     * startLevel.
     */
    public static EffectLayer getBoardData() {
        return getContext().getWorld().getEffectLayer();
    }

    private void applyLevel(Level level) {
        this.progress.loadFailCount(level);
    }

    private HashMap<String, Object> collectStats() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Win_count", this.stats.getWinStreak());
        map.put("Win_max", this.stats.getMaxWinStreak());
        map.put("Wfail_level", this.stats.getWinEndLevel());
        return map;
    }

    private CylaRixManager.BuffChoice fetchCallback() {
        return this.callback;
    }

    private void applyWinState(int level, boolean flag) {
        this.stats.onLevelFailed(level, flag);
    }

    private void clearStats() {
        this.stats.onLevelWon();
    }

    /**
     * currentLevel is replaced first, so getCurrentLevel() already returns the new level while it
     * loads.
     */
    private void startLevel(Level level) {
        this.currentLevel = level;
        if (level.isMainLevel()) {
            // Main levels are loaded by id; every other level type is reloaded.
            this.currentLevel.loadLevel(this.currentLevel.levelId);
        } else {
            this.currentLevel.reloadLevel();
        }
        this.applyLevel(level);
        this.callback = this.flowController.chooseBuff(level);
        // Deferred actions run before the new context is created, so getContext() inside them
        // still returns the previous level's context. The list is not cleared here, so each level
        // start runs it again.
        for (Callback action : GameEvents.deferredActions) {
            action.call();
        }
        this.gameContext = new game.ballpush.GameSession(level);
        ActivityManager.broadcastClick(this.gameContext);
    }

    public static BattleScene getLevelData() {
        return getContext().getWorld().getHudLayer();
    }

    public static LevelStage getPlayData() {
        return getContext().getWorld().getResourceLoader();
    }

    public static GameLayer getStatData() {
        return getContext().getWorld().getBattleLayer();
    }

    public static game.ballpush.GameSession getContext() {
        return getInstance().gameContext;
    }

    /**
     * The value comes from LevelFailRecord.getFailCount().
     */
    public static int getCurrentWins() {
        return getInstance().progress.getFailCount();
    }

    public static long getElapsedTime() {
        return getInstance().progress.getFailedTime();
    }

    public static void setReady() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public static CylaRixManager getFlowController() {
        return getInstance().flowController;
    }

    public static HashMap<String, Object> getStatistics() {
        return getInstance().collectStats();
    }

    public static CylaRixManager.BuffChoice getCallback() {
        return getInstance().fetchCallback();
    }

    /**
     * 获取单例
     */
    private static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }

        return instance;
    }

    public static GameScene getCurrentScreen() {
        return getContext().getWorld();
    }

    public static Level getCurrentLevel() {
        return getInstance().currentLevel;
    }

    public static void openGameScreen() {
        // The screen is chosen by the hard-challenge flag of the current context.
        if (getContext().settings.isHardChallenge()) {
            ScreenManager.getScreen(ChallengeScreen.class);
        } else {
            ScreenManager.getScreen(MainScene.class);
        }

    }

    public static void storeLevel(Level level, boolean flag) {
        getInstance().progress.resetOnLevelStart(level, flag);
    }

    public static void storeLevelRank(Level level, int time) {
        getInstance().progress.recordPlayTime(level, time);
    }

    public static void updateWinState(int level, boolean flag) {
        getInstance().applyWinState(level, flag);
    }

    public static void resetStats() {
        getInstance().clearStats();
    }

    public static void clearReady() {
        ready = false;
    }
}
