/*
 * Keeps the hard challenge mode's progress and builds the configuration for each of its levels. A
 * lazily created singleton owns a preferences store with the saved current level, which starts at
 * 1, and the highest level id, which it reads from a text resource. The public static methods
 * forward to that instance. Level configs use network data when there is any and fall back to
 * local data by offset id. Passing a level advances the saved counter and remembers which level
 * was passed so its animation can be shown.
 */
package com.badlogic.gdx.module.challenge;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.Levelgson;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.LLU;

public class ChallengeM {

    public static final int UNLOCK_LEVEL = 100;
    public static final String ICON =  "images/ui/challenge/kn-huangguan.png";

    Preferences saveFile;
    SDInt sdCurrLv;
    private final int levelIdMax;

    private static final int LEVEL_ID_OFFSET = 10000;

    /**
     * Set by gamePassed to the level number just cleared, before the saved counter moves on.
     */
    public static int showPassAnimeLvNum;

    private ChallengeM() {
        saveFile = CommonPreferences.getPreferences("LChallenge");
        sdCurrLv = new SDInt("CURRLV",saveFile);
        sdCurrLv.defaultVal = 1;

        String conf = RM.getResFile("conf/challengeLevels.txt").readString("ASCII");
        levelIdMax = StringUtil.convertInt(conf,0);
        LLU.v(this,"关卡数量:",levelIdMax);
    }

    private static ChallengeM getInstance() {
        if (instance == null) {
            instance = new ChallengeM();
        }
        return instance;
    }

    /**
     * Clears every key in this mode's preferences store and writes the change to storage at once.
     */
    public static void clearData() {
        getInstance().saveFile.clear();
        getInstance().saveFile.flush();
    }

    private static ChallengeM instance;

    public static int currentLevel() {
        return sdCurrLv().get();
    }

    public static ConfigLevel currentLevelConfig() {
        return getInstance()._currentLevelConfig();
    }

    private ConfigLevel _currentLevelConfig() {
        return _getConfigLevel(currentLevel());
    }

    public static ConfigLevel getLevelConfig(int level) {
        return getInstance()._getConfigLevel(level);
    }

    /**
     * Levels above the maximum reuse the last configured level. For example, with levelIdMax 50,
     * lv 73 becomes 50 and lvID is 10050, while lv 12 gives lvID 10012. The returned ConfigLevel
     * keeps the clamped lv, not the offset id.
     */
    private ConfigLevel _getConfigLevel(int lv) {
        if (lv >= levelIdMax){
            lv = levelIdMax;
        }
        int lvID = lv + LEVEL_ID_OFFSET;
        ConfigLevel configLevel = new ConfigLevel(lv, ConfigLevel.LevelGroupType.HardChallengeLevel);
        configLevel.setUploadActiveId(1);
        Levelgson levelData = NetMainLevelM.getEvdaNorData(lvID);
        // The debug flag forces the local branch below even when network data exists.
        if (DEBUG.isIgnoreNetMainLevel){
            LLU.v("网络配置", "DEBUG 取消应用网络关卡数据");
            levelData = null;
        }

        if (levelData != null){
            LLU.v("网络配置", "困难关卡应用网络关卡配置:", lv + " lvID:", lvID);
            configLevel.initLevel(levelData);
        }else {
            configLevel.initLevel(lvID);
        }
        return configLevel;
    }

    public static SDInt sdCurrLv() {
        return getInstance().sdCurrLv;
    }

    public static void  gamePassed(){
        getInstance()._gamePassed();
    }

    /**
     * If the current level is 7, showPassAnimeLvNum becomes 7 and 8 is saved; flush writes it to
     * storage right away.
     */
    private void _gamePassed() {
        showPassAnimeLvNum = sdCurrLv.get();
        sdCurrLv.add(1).flush();
    }

    public static boolean isCouldEnterChallenge(){
        // Debug builds skip the unlock check.
        if (CooYoGame.is_debug){
            return true;
        }
        boolean isPassedLevel = LevelM.isPassedLevel(UNLOCK_LEVEL);
        LLU.v(ChallengeM.class, "解锁关卡[", UNLOCK_LEVEL, "] 通关状态[", isPassedLevel, "]");
        if(isPassedLevel){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Fires every ENTER_LEVEL callback after the config is set and the game layer is shown, so
     * listeners see the new current level.
     */
    public static void debugEnter(int level){
        ConfigLevel cl = getLevelConfig(level);
        GameM.setCurrLevel(cl);

        LayerM.clearAndTransLayerTo(LayerGame.class);
        for (CallBack c : EventService.ENTER_LEVEL) {
            c.call();
        }
    }

    public static int getLevelMaxID() {
        return getInstance().levelIdMax;
    }

}
