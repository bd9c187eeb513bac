/*
 * Builds and runs the title screen layer. initContent places a non-transforming uiRoot holding the
 * background door, the title spine and the start button, then adds an opening spine on top of it.
 * When the layer is shown, layerShowed starts music, records play time and the launch, may reset
 * lives, uploads user info and level milestones, plays the enter animation and finally runs the
 * one-time service setup in init. Tapping start slides the button down and the title up, then
 * clears the layers and hands bgDoor to LayerMain through showBgOpen. layoutUpdateAndFlush
 * repositions everything whenever the layer is resized.
 */
package com.badlogic.gdx.layers;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarDataService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankService;
import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableDataService;
import com.badlogic.gdx.active.manager.LocalActiveService;
import com.badlogic.gdx.actor.AppCheckerActor;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.analyze.AnalyzeHelper;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.debug.DebugHelper;
import com.badlogic.gdx.debug.DebugSetDialog;
import com.badlogic.gdx.dialog.DialogNewVersionHint;
import com.badlogic.gdx.dialog.GameExitDialog;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.shooterskin.ShooterSkinM;
import com.badlogic.gdx.gift.novice.NoviceService;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.title.BackgroundDoor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.balloon.service.BalloonService;
import com.badlogic.gdx.module.clockin.ClockInService;
import com.badlogic.gdx.module.rewardad.RewardADM;
import com.badlogic.gdx.save.Saves;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.services.game.StartService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LBUtils;
import com.badlogic.gdx.utils.RecordU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LayerTitle extends BaseLayer {
    Group uiRoot;
    SkeletonActorExtend sk;
    BackgroundDoor bgDoor;
    BtnLabel btnStart;
    SkeletonActorExtend title;

    /**
     * Only when CooYoGame.is_debug_showButton or Tester.isTesterOn is set, adds two text buttons
     * at the left margin: one wipes all data and exits the game, the other resets the buyer flag,
     * coins, tools and unlimitedTime.
     */
    private void checkShowDebugBtns() {
        if (CooYoGame.is_debug_showButton || Tester.isTesterOn) {
            float margin = 10;
            final Actor clearUserData = LBUtils.getTextVLabel("Clear Data", Align.center, 1);
            clearUserData.setPosition(margin, 40);
            addActor(clearUserData);
            clearUserData.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    MainGame.instance.getAction().clearAllData();
                    RBMainScreen.gameExit();
                }
            });
            Actor clearBuy = LBUtils.getTextVLabel("ClearBuyer", Align.center, 1);
            // Stacks this button directly above the first one: its y is the top of Clear Data plus
            // the same 10-unit margin.
            clearBuy.setPosition(margin, clearUserData.getTop()+margin);
            addActor(clearBuy);
            clearBuy.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    MainGame.instance.getMyPreferences().putBoolean("isBuyer", false);
                    IM.coin().setCount(0);
                    // Resets every tool count, stored as one comma-separated string, to zero.
                    MainGame.instance.getUser().setTools("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
                    MainGame.instance.getTmpPrefs().putLong("unlimitedTime",0).flush();
                }
            });
        }
    }

    /**
     * Runs the service setup at most once per EventService.Is_init: once that flag is true, later
     * title shows skip all of it.
     */
    private void init() {
        if (EventService.Is_init) {
            return;
        }
        //活动数据初始化
        LocalActiveService.getInstance().init();
        StartService.getInstance().init();
        ClockInService.init();
        RewardADM.init();
        NoviceService.init();
        BalloonService.init();
        RoseRankService.getInstance().init();
        // Nothing uses the returned instances; these two calls only create the singletons.
        GoldenJarDataService.getInstance();
        StarTurntableDataService.getInstance();
        //检测刷新关卡
        LevelM.tryUpdateLevel();
    }

    /**
     * Only creates the actors and adds them to uiRoot; their positions come from
     * layoutUpdateAndFlush.
     */
    private void initBaseUI() {
        bgDoor = new BackgroundDoor();
        uiRoot.addActor(bgDoor);
        title = RM.loadSpine("images/dbres/lite_guanggao.json");
        uiRoot.addActor(title);
        btnStart = new BtnLabel(RM.image("images/ui/title/zhu-kaishi-anniu.png"),
                UIU.lbGreenBtn(S.start, 170, 40));
        uiRoot.addActor(btnStart);
        btnStart.setClick(actor -> {
            // Touch is turned off at once so that a second tap during the 0.4 s exit cannot queue
            // another layer transition.
            U.disTouch(btnStart);
            btnStart.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveBy(0, -200, 0.4f, Interpolation.slowFast),
                            fadeOut(0.4f)),
                    new CallAction(){
                        @Override
                        public void call() {
                            // bgDoor is a child of uiRoot, which the enter animation scales to
                            // 1.1. Folding that scale into the door keeps its visible size once it
                            // moves to the next layer, e.g. door 1.2 × root 1.1 = 1.32.
                            bgDoor.setScale(bgDoor.getScaleX() * uiRoot.getScaleX());
                            LayerM.clearAndTransLayerTo(LayerMain.class).showBgOpen(bgDoor);
                        }
                    }));
            // Uses the same 0.4 s and interpolation as the button's move, so the title leaves
            // upward while the button leaves downward and both finish together.
            title.addAction(Actions.parallel(
                    Actions.moveBy(0, 200, 0.4f, Interpolation.slowFast),
                    fadeOut(0.4f)));
        });
    }

    /**
     * Puts each item's upload key and current count into the map; an item whose key is already
     * present overwrites the earlier value.
     */
    private void itemDataAdd(HashMap<String, Object> map, TypeItem... tools) {
        for (TypeItem tool : tools) {
            map.put(tool.getUploadKey(), tool.getCount());
        }
    }

    /**
     * The opening spine plays once and removes itself when its animation ends. uiRoot stays hidden
     * at alpha 0 until 1 s before that end, then starts the title animation, scales to 1.1 over
     * 0.4 s and fades in over 0.2 s. For example, a 3 s opening shows the UI at 2 s.
     */
    private void showLayerEnterAnimation() {
        U.centerBy(sk, this);
        UU.fillScale(sk, this);
        sk.playAnimation(0, false);
        sk.addAction(delay(sk.getAnimationDelay(0), Actions.removeActor()));
        uiRoot.setVisible(false);
        uiRoot.getColor().a = 0;
        // uiRoot was created non-transforming; without transform its scaleTo would not scale the
        // children it draws.
        uiRoot.setTransform(true);
        uiRoot.addAction(
                sequence(
                        delay(sk.getAnimationDelay(0) - 1), visible(true),
                        new CallAction(){
                            @Override
                            public void call() {
                                title.playAnimation(0, false);
                            }
                        },
                        parallel(scaleTo(1.1f, 1.1f, 0.4f), fadeIn(0.2f))
                )
        );
        // A black cover sized to the layer, placed over uiRoot's contents, fades out between 0.4 s
        // and 0.6 s and is then removed.
        Actor rect = RM.colorRect(Color.BLACK);
        rect.setSize(getWidth(), getHeight());
        uiRoot.addActor(rect);
        rect.addAction(sequence(delay(0.4f), fadeOut(0.2f), Actions.removeActor()));
        GameRES.Sound.playTitleOpenSE();
    }

    /**
     * Shows the new-version dialog 3 s later on the stage, but only when ADU.newVersion is greater
     * than CooYoGame.verInt.
     */
    private void versionUpdateCheck() {
        if (ADU.newVersion > CooYoGame.verInt) {
            UU.fixDelayCall(UU.stage(), 3f, new CallAction(){
                @Override
                public void call() {
                    new DialogNewVersionHint().showUp();
                }
            });
        }
    }

    @Override
    protected boolean childBackCall() {
        new GameExitDialog().showUp();
        return false;
    }

    @Override
    public void initContent() {
        // uiRoot must exist and be sized before initBaseUI fills it. sk is added after uiRoot, so
        // the opening spine draws above the whole UI.
        uiRoot = U.groupUntransform();
        uiRoot.setSize(getWidth(), getHeight());
        addActor(uiRoot);
        initBaseUI();
        addActor(sk = RM.loadSpine("images/dbres/kc-chongling-kai.json"));
        sk.setScaleEffectRootBone(true);
    }

    @Override
    protected void layerShowed() {
        SM.bgm("sound/bgm/bg.mp3");
        addActor(new AppCheckerActor());
        // Read before startAppGame records this login over the last one.
        HashMap<String, Object> playTime = RecordU.recordGameTime();
        Saves.sys().startAppGame();//记录一次启动数
        checkShowDebugBtns();

        // A player who has not passed level 1 gets lives refilled to IM.getLifeMax() on every
        // title show.
        if (!LevelM.isPassedLevel(1)) {
            TypeItem.Life.setCount(IM.getLifeMax());
        }

        if (DebugHelper.isAlwaysShowDebugSet()) {
            new DebugSetDialog().showUp();
        }
        MainGame.instance.getAction().reConfirmPurchases();
        versionUpdateCheck();
        showLayerEnterAnimation();


// The counts of these four items go into the user-info upload below.
HashMap<String, Object> items = new HashMap<>();
        itemDataAdd(items, TypeItem.GP1_Thunder, TypeItem.GP2_Bomb, TypeItem.GP3_Meteorolite, TypeItem.Revive_Token);
        HashMap<String, Object> bestStageScores = GameM.getWinData();
        ThinkingdataHelper.setUserInfo(LevelM.playerCurrentLevelId(), IM.getCoin(), UserService.getUser().getCost(), false,
                IM.getLife(), ShooterSkinM.getSkinCurrId(),
                MainGame.instance.getAction().getVersion(), bestStageScores, items, playTime);

        // Level 20 is reported on its own. The loop then reports 50, 100, … while the level is
        // below getMaxLevelID and passed, and it stops at the first unpassed one. For example,
        // with levels passed through 130 and a max of 500, it reports 50 and 100, then stops at
        // 150.
        if (LevelM.isPassedLevel(20)) {
            AnalyzeHelper.levelPassed(20);
        }
        int i = 50;
        while (i < LevelM.getMaxLevelID() && LevelM.isPassedLevel(i)) {
            AnalyzeHelper.levelPassed(i);
            i+=50;
        }


        // Service setup runs last, after the enter animation has already been started.
        init();
    }

    @Override
    public void layoutUpdateAndFlush() {
        uiRoot.setSize(getWidth(), getHeight());
        uiRoot.setOrigin(Align.center);
        U.centerBy(bgDoor, this);
        UU.fillScale(bgDoor,this);
        title.setPosition(getWidth()/2, getHeight()-getHeight() * 0.2f, Align.top);
        btnStart.setPosition(getWidth()/2, 100+getHeight() * 0.1f, Align.center);
    }
}
