/*
 * Plugs the activity into the shared active-UI hooks. It adds nothing to ball generation, the
 * in-game display or the start and victory dialogs, and only supplies the main-screen entry
 * button.
 */
package com.badlogic.gdx.active.actives.goldenjar.services;

import com.badlogic.gdx.active.actives.goldenjar.ui.GoldenJarBtn;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class GoldenJarUiService implements IActiveUIServices {
    
    @Override
    public void addBallAppendExtend(Array<BallGenerateSet> array, GameData gameData) {
    
    }
    
    @Override
    public void addGameCollectShow(GameUIHelper uiHelper, GameData data) {
    
    }
    
    @Override
    public void addGameShow(GameUIHelper uiHelper) {
    
    }
    
    @Override
    public void addToDialogStart(DialogStart dialog) {
    
    }
    
    @Override
    public void addToDialogVictory(DialogVictory dialog, WinData winData) {
    
    }
    
    /**
     * Returns a new button on each call; the button itself decides when to show by polling the
     * activity state.
     */
    @Override
    public Actor initBtn() {return new GoldenJarBtn();}
}
