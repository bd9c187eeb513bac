/*
 * Game flow for test runs. Instead of showing dialogs, it revives automatically up to the helper's
 * limit. It records combos, time and closeness to the road end into the current game record, and
 * on loss or pass it writes the result and hands control back to EditorTestM. The record is
 * fetched once at construction; EditorTestM clears the finished record before starting the next
 * game, so each new layer gets a fresh one. Pausing shows a translucent red overlay, and tapping
 * it replays.
 */
package com.badlogic.gdx.ai.editortest.helpers;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.ai.editortest.EditorTestM;
import com.badlogic.gdx.ai.editortest.data.EditorTestData;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.util.U;

public class EditorTestGameHelperFlow extends GameFlowHelper {

    /**
     * Revives used in this game, compared with the helper's limit separately from the recorded
     * revive count.
     */
    int reviveCount = 0;
    private Image pauseSign;

    /**
     * Read by LayerEditorTestGame to stop its extra update steps once the game has ended.
     */
    public boolean isGameEnd = false;
    final EditorTestData.OneGameData testData;

    public EditorTestGameHelperFlow(LayerGame layerGame, GameData gameData) {
        super(layerGame, gameData);
        testData = EditorTestM.currGameData();

        initPauseSign();
    }

    private void initPauseSign() {
        pauseSign = new Image(TextureMgr.getInstance().getColorPointTexture(Color.RED));
        pauseSign.getColor().a = 0.3f;
        pauseSign.setSize(layerGame.getWidth(), layerGame.getHeight());
        U.centerBy(pauseSign, layerGame);

        pauseSign.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameReplay();
            }
        });
    }

    @Override
    public void addCombo(int comboCount, int multLevel) {
        super.addCombo(comboCount, multLevel);
        testData.shootData.recordCombo(comboCount);
    }

    /** 珠子推过终点 - 可复活则复活，否则结束游戏 */
    @Override
    public void enginePushBallOverRoadEnd() {
        // With a limit of 2, the first two overflows revive with type 2 and the third ends the
        // game; a limit of 0 never revives.
        gameData.ingameData.stepToGameOverWaitRevive();
        layerGame.helperElement().stepPushBallTaskOver();

        if (isCouldRevive()) {
            reviveGame(2);
        } else {
            gameOver();
        }
    }

    public void gameEnd() {
        // Guard so oneGameDone runs once per game even if several end paths reach here.
        if (isGameEnd) {
            return;
        }

        isGameEnd = true;
        // The callback runs through the layer's action queue rather than inside the caller.
        layerGame.addAction(new CallAction() {
            @Override
            public void call() {
                EditorTestM.oneGameDone();
            }
        });
    }

    @Override
    public void gameOver() {
        gameData.ingameData.stepToGameOver();
        disableShootAndItemBtns();
        layerGame.helperElement().clearFlyingElements();

        gameData.ststLevelData.score = (int) gameData.ingameData.score;
        // Overwrites the time that the timer action accumulated with the level's recorded time,
        // truncated to whole seconds.
        EditorTestM.recordGameEnd(false, (int) gameData.recordData.levelTime);
        gameEnd();
    }

    @Override
    public void gamePaused(boolean fromTop) {
        // Does not call the parent pause; input stays blocked and the overlay stays until a tap
        // triggers gameReplay.
        ingameData.setPause(true); // 游戏暂停标识置真
        ingameData.setCanShoot(false);
        layerGame.helperUI().touchSet(false);

        // 游戏暂停
        ingameData.stepToGamePause();
        layerGame.addActor(pauseSign);
    }

    @Override
    public void gameReplay() {
        super.gameReplay();
        pauseSign.remove();
    }

    @Override
    public void retryGame() {
        GameM.setCurrLevel(gameData.levelConfig);
        GameM.transToGameLayer();
    }

    /** 复活并记录复活次数 */
    @Override
    public void reviveGame(int type) {
        reviveCount++;
        super.reviveGame(type);

    }
    public boolean isCouldRevive() {
        return reviveCount < EditorTestM.helper.getMaxReviveLimit();
    }

    @Override
    protected void stepElementsShowUp() {
        layerGame.setBlocking(true);

        gameData.ingameData.stepToElementsShowUp();
        layerGame.helperElement().stepElementsShowUp(); // 其他元素的展示动画
        layerGame.helperElement().shooterShowAnimation(); // 发射器展示动画

        stepBallInit();
    }

    @Override
    public void stepLayerGameInitDone() {
        layerGame.helperInput().stepLayerGameInited();
        layerGame.helperUI().touchSet(false); // 游戏初始化时可以禁用用户操作
        stepTryShowLevelType();

        // 游戏时间追加
        layerGame.helperTimer().gameTimerAppendSingletonAction(new Action() {
            @Override
            public boolean act(float delta) {
                testData.gameTimeSecond += delta;
                if (layerGame.helperElement().isHasBallCloseEndPoint()) {
                    testData.closeToEndTime5+= delta;
                }

                int roadLen = layerGame.helperElement().getMinLenOfEnd();
                if (testData.closestToEndLen > roadLen) {
                    testData.closestToEndLen = roadLen;
                }
                return false;
            }
        });

    }

    @Override
    protected void stepReadyToShowPassDialog() {
        gameData.ststLevelData.score = (int) gameData.ingameData.score;
        // A pass is recorded here in place of showing the pass dialog, and then the game ends the
        // same way as a loss.
        EditorTestM.recordGameEnd(true, (int) gameData.recordData.levelTime);
        gameEnd();

    }


}
