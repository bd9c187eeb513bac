/*
 * Settings and result callbacks the test run reads: game count, speed, revive limit, rendering and
 * pause switches, and per-game and final results.
 */
package com.badlogic.gdx.ai.editortest;

import com.badlogic.gdx.ai.editortest.data.EditorTestData;

public interface IEditorHelper {
    int getTestGameCount();
    int getGameSpeedMult();
    int getMaxReviveLimit();

    boolean isRendingGameStage();
    boolean isIgnoryAppPause();

    void oneGameDone(EditorTestData.OneGameData gameData);
    void testEnd(EditorTestData testData);

}
