/*
 * Singleton that holds each activity's UI service in a fixed order and forwards every UI hook to
 * all of them in that order. The hooks cover balls to add to a game, in-game collect and display
 * widgets, start and victory dialog content, and buttons for the main button zone.
 */
package com.badlogic.gdx.active.manager;

import com.badlogic.gdx.active.actives.clover.services.CloverUiService;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarUiService;
import com.badlogic.gdx.active.actives.keeppass.KeepPassUIService;
import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.active.actives.pass.services.PassUiService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankUiService;
import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableUiService;
import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
和活动相关UI 捆绑实现的排序，用于规定活动显示列表
 */
public class ActivesUIService {
    private static ActivesUIService instance;
    //活动UI服务列表，按添加顺序处理
    private final Array<IActiveUIServices>array=new Array<>();

    public static ActivesUIService getInstance() {
        if (instance==null){
            instance=new ActivesUIService();
        }
        return instance;
    }

    /**
     * The add order here sets the order in which services run, and so the order of their buttons
     * and dialog additions. The Clover and GoldenJar services are built here, while the others
     * come from their own shared instances.
     */
    private ActivesUIService() {
        array.add(KeepPassUIService.getInstance());
        array.add(new CloverUiService());
        array.add(PassUiService.getInstance());
        array.add(RoseRankUiService.getInstance());
        array.add(new GoldenJarUiService());
        array.add(StarTurntableUiService.getInstance());
        array.add(WinningRewardService.getInstance().getUiServices());
        array.add(BeldeZaService.getInstance().getUiService());
        array.add(LavaService.getInstance().getUiServices());

    }

    /**
     * Every service receives the same ballGenerateSetS array, so a later service sees what earlier
     * ones appended.
     */
    public void addBallAppendExtend(Array<BallGenerateSet> ballGenerateSetS, GameData gameData) {
        for (IActiveUIServices value : array) {
            value.addBallAppendExtend(ballGenerateSetS, gameData);
        }
    }

    public  void  addGameCollectShow(GameUIHelper gameUIHelper,GameData gameData){
        for (IActiveUIServices value:array){
            value.addGameCollectShow(gameUIHelper,gameData);
        }
    }
    public  void  addGameShow(GameUIHelper gameUIHelper){
        for (IActiveUIServices value:array){
            value.addGameShow(gameUIHelper);
        }
    }
    /**
     * Forwards the start dialog to each service's addToDialogStart.
     */
    public  void addToDialogPreparation(DialogStart dialogStart){

        for (IActiveUIServices value:array){
            value.addToDialogStart(dialogStart);
        }
    }
    public  void addToDialogVictory(DialogVictory dialogVictory,WinData winData){

        for (IActiveUIServices value:array){
            value.addToDialogVictory(dialogVictory,winData);
        }

    }

    /**
     * A null from initBtn means the activity shows no button. Non-null buttons are added to the
     * BtnZone in list order.
     */
    public void initButtons(BtnZone buttons) {
        for (IActiveUIServices value:array){
            Actor btn = value.initBtn();
            if(btn == null){
                continue;
            }
           buttons.addActor(btn);
        }
    }
}
