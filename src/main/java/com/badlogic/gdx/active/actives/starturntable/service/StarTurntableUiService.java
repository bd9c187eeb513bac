/*
 * Connects the turntable to the shared activity UI interface. It supplies the StarTurntableBtn
 * entry button, and on the victory dialog it adds a star bubble showing what the last win earned.
 * The other hooks are empty, so the activity adds nothing to ball generation, the in-game display
 * or the start dialog.
 */
package com.badlogic.gdx.active.actives.starturntable.service;

import com.badlogic.gdx.active.actives.starturntable.ui.StarTurntableBtn;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class StarTurntableUiService implements IActiveUIServices {
    private static  StarTurntableUiService instance;

    private StarTurntableUiService() {}

    public static StarTurntableUiService getInstance() {
        if (instance == null) {
            instance = new StarTurntableUiService();
        }
        return instance;
    }

    @Override
    public void addBallAppendExtend(Array<BallGenerateSet> level, GameData data) {}

    @Override
    public void addGameCollectShow(GameUIHelper helper, GameData data) {}

    @Override
    public void addGameShow(GameUIHelper helper) {}

    @Override
    public void addToDialogStart(DialogStart dialog) {}

    @Override
    public void addToDialogVictory(DialogVictory dialog, WinData winData) {
        // Both checks come before the read. So when the activity is not running or every slot is
        // claimed, the pending addStar is not cleared here.
        if (!StarTurntableActiveService.getInstance().isActiveOngoing()) return;
        if (StarTurntableDataService.getInstance().isEnd()) return;
        int addAmount = StarTurntableDataService.getInstance().getAddStarAndClear();
        // A count of zero, for example when the gain was already read, shows no bubble.
        if (addAmount<1) return;
        dialog.addBubbleBox(RM.image("images/ui/c/ty-xingxing1.png"), addAmount);
    }

    @Override
    public Actor initBtn() {
        return new StarTurntableBtn();
    }
}
