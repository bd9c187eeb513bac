/*
 * Declares the UI hooks each activity implements so a shared coordinator can add balls, in-game
 * displays, start and victory dialog content, and a main-screen button for that activity.
 */
package com.badlogic.gdx.active.data;

import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public interface IActiveUIServices {

    /**
     * The list passed in is shared with other activities, so implementations append to it.
     */
    void addBallAppendExtend(Array<BallGenerateSet> ballGenerateSetS, GameData gameData);

    void addGameCollectShow(GameUIHelper gameUIHelper, GameData gameData);

    void addGameShow(GameUIHelper gameUIHelper);

    void addToDialogStart(DialogStart dlg);

    void addToDialogVictory(DialogVictory dlg, WinData winData);

    /**
     * 活动功能需要展示的功能按键，如有多个活动活动，功能结合在活动内部实现即可，返回的Actor 将被添加到一个显示组内,
     * @return 可返回 null,表示无Actor显示
     */
    Actor initBtn();
}
