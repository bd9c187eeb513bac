/*
 * Game layer for test runs. It swaps in the test flow and event helpers and turns on automatic
 * play. It advances the game several fixed steps per frame and draws nothing when the helper
 * disables rendering.
 */
package com.badlogic.gdx.ai.editortest;

import com.badlogic.gdx.ai.editortest.helpers.EditorTestGameEventHelper;
import com.badlogic.gdx.ai.editortest.helpers.EditorTestGameHelperFlow;
import com.badlogic.gdx.game.helpers.gamehelpers.GameInputHelper;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.layers.LayerGame;

public class LayerEditorTestGame extends LayerGame {
    public LayerEditorTestGame() {
    }

    @Override
    protected void createBaseDatas() {
        super.createBaseDatas();
        // Replaces the helpers created by the parent, so it must run after super.createBaseDatas.
        helperFlow = new EditorTestGameHelperFlow(this, gameData);
        helperEvent = new EditorTestGameEventHelper(this, gameData);


        helperInput.isOpenLevelLoad = false;

        helperUI.isCheckOpenDebugBtn = false;

        GameInputHelper.isAutoGaming = true;
        GameInputHelper.isSpeedUp2Mult = false;
        GameInputHelper.isSpeedUp5Mult = false;

    }

    @Override
    public void act(float delta) {
        EditorTestGameHelperFlow helperFlow = (EditorTestGameHelperFlow) this.helperFlow;
        boolean isGameEnd = helperFlow.isGameEnd;

        // 对于没有输出的情况，可以进行加速处理
        if (EditorTestM.helper.isRendingGameStage()) {
            // Steps are capped at 1/30 s. With rendering on, mult-1 extra steps plus the final act
            // give mult steps per frame: mult 3 with delta 0.05 gives two 0.0333 steps and one
            // 0.05 step.
            float stepDelta = Math.min(delta, 1/30f);

            for (int i = 1; i < EditorTestM.helper.getGameSpeedMult(); i++) {
                if (isGameEnd) {
                    break;
                }
                super.act(stepDelta);
            }
        } else {
            float stepDelta = Math.min(delta, 1/30f);

            // Without rendering, mult*10 extra steps run, e.g. mult 2 gives 20 steps of up to 1/30
            // s before the normal one.
            for (int i = 0; i < EditorTestM.helper.getGameSpeedMult() * 10; i++) {
                if (isGameEnd) {
                    break;
                }
                super.act(stepDelta);
            }
        }


        super.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (EditorTestM.helper.isRendingGameStage()) {
            super.draw(batch, parentAlpha);
        }
    }
}
