/*
 * Event hooks for test games. Entering, leaving, losing, passing and network logging do nothing.
 * Revives, road back/slow/stop events, extra roll-ins and shots are counted into the current game
 * record that EditorTestM holds.
 */
package com.badlogic.gdx.ai.editortest.helpers;

import com.badlogic.gdx.ai.editortest.EditorTestM;
import com.badlogic.gdx.data.StstLevelData;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameEventHelper;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;

/**
 *  在这里 - 统计事件信息
 */
public class EditorTestGameEventHelper extends GameEventHelper {
    public EditorTestGameEventHelper(LayerGame layerGame, GameData gameData) {
        super(layerGame, gameData);
    }

    @Override
    public void eventEnterGame() {

    }

    @Override
    public void eventGameLeave() {

    }

    @Override
    public void eventGameLose() {
    }

    public void eventGamePassed(int levelScoreStar) {
    }

    @Override
    public void eventGameRevive(int reviveType) {
        // Increments OneGameData.reviveCount, which is separate from the flow helper's own counter
        // used against the revive limit.
        EditorTestM.recordRevive();
    }

    @Override
    public void netLog(String message) {
    }

    @Override
    public void netLogPassLevel(ConfigLevel configLevel, StstLevelData levelData) {
    }

    @Override
    public void eventRoadBack() {
        EditorTestM.currGameData().roadBuffBackCount++;
    }

    @Override
    public void eventRoadSlow() {
        EditorTestM.currGameData().roadBuffSlowCount++;
    }

    @Override
    public void eventRoadStop() {
        EditorTestM.currGameData().roadBuffPauseCount++;
    }

    @Override
    public void eventRollInMore() {
        EditorTestM.currGameData().quickRollInCounts++;
    }

    @Override
    public void eventShootBall(BaseBall baseBall) {
        // Only RollBall shots carry a color; any other ball is stored as -1, and the speed-up
        // count is always stored as 0.
        int color = -1;
        if (baseBall instanceof RollBall) {
            color = ((RollBall) baseBall).getBaseColorId();
        }
        EditorTestM.currGameData().shootData.recordData(color, 0);

    }
}
