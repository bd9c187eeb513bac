package com.badlogic.gdx.mgr;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.GameCylaRixHelper;
import com.badlogic.gdx.game.helpers.RecordGameFailedHelper;
import com.badlogic.gdx.game.helpers.RecordGameWinHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameElementHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameEventHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.uibase.mgr.LayerM;

import java.util.HashMap;

/**
 * Static facade over one lazily created session that holds the current level, its GameData and
 * the fail, buff and win-streak records saved in SaveU.FGame().
 */
public class GameM {
    /**
     * 单例
     */
    private static GameM instance;
    /**
     * 存储器
     */
    private Preferences prefs;
    /**
     * 当前关卡数据
     */
    ConfigLevel currentLevel;
    /**
     * 游戏上下文
     */
    GameData gameContext;
    /**
     * 失败记录数据
     */
    RecordGameFailedHelper progress;
    /**
     * 关卡增益管理器
     */
    GameCylaRixHelper flowController;
    /**
     * 统计数据
     */
    RecordGameWinHelper stats;
    /**
     * Set when the next level is entered as a retry; static and separate from the instance, so
     * setIsRetry never creates the session.
     */
    static boolean isRetry;

    /**
     * 构造函数
     */
    private GameM() {
        // Starts on main level 1 with a context for it, so gameData() is never null before the
        // first setCurrLevel.
        this.prefs = SaveU.FGame();
        this.currentLevel = new ConfigLevel(1, ConfigLevel.LevelGroupType.MainLevel);
        this.gameContext = new GameData(this.currentLevel);
        this.progress = new RecordGameFailedHelper(this.prefs);
        this.flowController = new GameCylaRixHelper(this.prefs);
        this.stats = new RecordGameWinHelper(this.prefs);
    }

    public static void setCurrLevel(ConfigLevel level) {
        getInstance().startLevel(level);
    }

    /**
     * ENTER_LEVEL listeners run after the switch to the game layer, as the challenge entry does.
     */
    public static void transToGameLayer() {
        LayerM.clearAndTransLayerTo(LayerGame.class);
        EventService.eventInvoke(EventService.ENTER_LEVEL);
    }

    /**
     * The helpers belong to the LayerGame of the current GameData, so a game layer must have been
     * built for it.
     */
    public static GameUIHelper ui() {
        return layerGame().helperUI();
    }

    private void applyLevel(ConfigLevel level) {
        this.progress.gameStartInit(level);
    }

    private HashMap<String, Object> collectStats() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Win_count", this.stats.getWinningCount());
        map.put("Win_max", this.stats.getWinningMax());
        map.put("Wfail_level", this.stats.getFailLevel());
        return map;
    }

    private void applyWinState(int level, boolean isQuit) {
        this.stats.recordWinEndLevel(level, isQuit);
    }

    /**
     * A passed level ends the fail streak; invalidGame also clears the saved fail records.
     */
    public static void gamePassed(ConfigLevel level, boolean invalidGame) {
        getInstance().progress.gamePassed(level, invalidGame);
    }

    public static void recordWinning() {
        getInstance().stats.recordWinning();
    }

    /**
     * currentLevel is replaced first, so levelConfig() already returns the new level while it
     * loads.
     */
    private void startLevel(ConfigLevel level) {
        this.currentLevel = level;
        if (level.isMainLevel()) {
            // Main levels are loaded by id; every other level type is reloaded.
            this.currentLevel.initLevel(this.currentLevel.levelId);
        } else {
            this.currentLevel.initLevelLastGson();
        }
        this.applyLevel(level);
        this.flowController.buffWork(level);
        this.gameContext = new GameData(level);
        ActivesM.stepGameStart(this.gameContext);
    }

    public static GameElementHelper element() {
        return layerGame().helperElement();
    }

    public static GameEventHelper event() {
        return layerGame().helperEvent();
    }

    public static GameFlowHelper flow() {
        return layerGame().helperFlow();
    }

    public static GameData gameData() {
        return getInstance().gameContext;
    }

    /**
     * The value comes from RecordGameFailedHelper.gameFailedCount().
     */
    public static int gameFailedCount() {
        return getInstance().progress.gameFailedCount();
    }

    public static long gameFailedTime() {
        return getInstance().progress.getSdFailedLvTime();
    }

    public static void setIsRetry(boolean retry) {
        isRetry = retry;
    }

    public static boolean getIsRetry() {
        return isRetry;
    }

    public static GameCylaRixHelper getCylaRix() {
        return getInstance().flowController;
    }

    public static HashMap<String, Object> getWinData() {
        return getInstance().collectStats();
    }

    /**
     * 获取单例
     */
    private static GameM getInstance() {
        if (instance == null) {
            instance = new GameM();
        }

        return instance;
    }

    public static LayerGame layerGame() {
        return gameData().layerGame();
    }

    public static ConfigLevel levelConfig() {
        return getInstance().currentLevel;
    }

    public static void quitLayerGame() {
        // The layer is chosen by the hard-challenge flag of the current level.
        if (gameData().levelConfig.isHardChallengeLevel()) {
            LayerM.clearAndTransLayerTo(LayerChallenge.class);
        } else {
            LayerM.clearAndTransLayerTo(LayerMain.class);
        }

    }

    public static void recordFailed(ConfigLevel level, int time) {
        getInstance().progress.recordFailed(level, time);
    }

    public static void recordWinEndLevel(int level, boolean isQuit) {
        getInstance().applyWinState(level, isQuit);
    }
}
