/*
 * Runs a batch of automated test games and collects their statistics. A single lazily created
 * instance holds the run's EditorTestData and the number of games still to play. Static methods
 * let game code record combos, revives, shots and results into the current game's record.
 * startTest, or startTestOtherThread, which posts it to the application thread, resets the data
 * and calls startGame. Each finished game must call oneGameDone, which hands the record to the
 * helper and then starts the next game or ends the run.
 */
package com.badlogic.gdx.ai.editortest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.editortest.data.EditorTestData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.Levelgson;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.google.gson.Gson;

public class EditorTestM {
    /**
     * Must be set before startTest, because its game count, revive limit and callbacks drive the
     * whole run.
     */
    static public IEditorHelper helper;
    static public int testLevelNum = 1;

    static private EditorTestM singleton;

    EditorTestData recordData = new EditorTestData();

    private int testRemainCount;

    private EditorTestM() {
    }

    /*
     *  添加一组数据
     */
    private void _oneGameDone() {

        helper.oneGameDone(recordData.currGameData());
        recordData.gameDone();

        // Games still owed: with a game count of 3, _startTest leaves 2, so two more startGame
        // calls follow before the third completion calls testEnd.
        if (testRemainCount > 0) {
            testRemainCount--;
            startGame();
        } else {
            helper.testEnd(recordData);
        }
    }

    /*
     *  开始测试
     */
    private void _startTest() {
        recordData = new EditorTestData();
        // One game starts right here, hence the minus one; a game count of 0 or less still plays a
        // single game.
        this.testRemainCount = helper.getTestGameCount() - 1;
        startGame();
    }

    public static EditorTestData.OneGameData currGameData() {
        if (singleton().recordData == null) {
            singleton().recordData = new EditorTestData();
        }
        return singleton().recordData.currGameData();
    }

    static private EditorTestM singleton() {
        if (singleton == null) {
            singleton = new EditorTestM();
        }
        return singleton;
    }

    static public void oneGameDone() {
        singleton()._oneGameDone();
    }

    static public void recordCombo(int comboCount) {
        currGameData().shootData.recordCombo(comboCount);
    }

    static public void recordGameEnd(boolean isPassed, int gameTimeSecond) {
        EditorTestData.OneGameData data = currGameData();
        data.gameResult = isPassed ? 1 : -1;
        data.gameTimeSecond = gameTimeSecond;
    }

    static public void recordRevive() {
        currGameData().reviveCount++;
    }

    /*
     *  开始一局测试
     */
    static public void startGame() {
        Gson json = new Gson();
        // The level number picks the file, e.g. testLevelNum 3 reads maps/level3.json, which is
        // parsed with Gson and wrapped as a test-level config.
        String levelJson = TextureMgr.getFileHandle("maps/level" + testLevelNum + ".json").readString();
        Levelgson levelGSON = json.fromJson(levelJson, Levelgson.class);
        ConfigLevel configLevel = new ConfigLevel(testLevelNum, ConfigLevel.LevelGroupType.TestLevel, levelGSON);
        GameM.setCurrLevel(configLevel);

        LayerM.clearAndTransLayerTo(LayerEditorTestGame.class);
    }
    static public void startTest() {
        singleton()._startTest();
    }
    static public void startTestOtherThread() {
        Gdx.app.postRunnable(EditorTestM::startTest);
    }

    static public void tryRecordShoot() {
        currGameData().shootData.recordData(0, 0);
    }

}
