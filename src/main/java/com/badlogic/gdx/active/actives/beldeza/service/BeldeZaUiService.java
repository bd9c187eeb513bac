/*
 * Builds the winning-rank event's UI for the main button, game start, victory dialog and lose
 * dialog. It reads validity and win tiers from the owning BeldeZaService and the win count and
 * Version from BeldeZaPrefs. Each time the main layer is entered, the listener runs init, which
 * queues a guide dialog while Version is still 0. reset queues the rank result dialog, whose
 * callback clears the cached rank data. On a new level, createRewardPanel stores the reward count,
 * and the victory bubble and lose panel show the count from the most recent call.
 */
package com.badlogic.gdx.active.actives.beldeza.service;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaConfig.BeldeZaPrefs;
import com.badlogic.gdx.active.actives.beldeza.ui.BeldeZaBtn;
import com.badlogic.gdx.active.actives.beldeza.ui.BeldeZaTip;
import com.badlogic.gdx.active.actives.beldeza.ui.WiningRankDialog;
import com.badlogic.gdx.active.actives.beldeza.ui.WinningInfo;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.dialog.game.DialogReturnExtend;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.services.game.ConfirmService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * Main-screen and game-screen UI for the winning-rank event, driven by the owning service's state.
 */
public class BeldeZaUiService implements IActiveUIServices, ConfirmService.IConfirm {
    private final BeldeZaService owner;

    BeldeZaUiService(BeldeZaService owner) {
        this.owner = owner;
        // Field initializers run before this constructor body, so listener is already built when
        // it is registered.
        EventService.ENTER_MAIN_LAYER.add(this.listener);
    }

    // Replaces the previous badge with one showing the current reward index.
    private void onBadgeShown(WinningInfo badge, Group stage) {
        badge.remove();
        // The new badge joins the same group, so it slides back up and is removed together with
        // it.
        GroupUtil.addActor(stage, new WinningInfo(this.owner.getWinTimes()));
    }


    /**
     * The version check runs before the entry callback is passed on.
     */
    CallBackObj<CallBack> listener = (callback) -> {
        this.init();
        callback.call();
    };
    /**
     * One instance is kept, so each reset queues the same task object.
     */
    RankDataTask rankDataTask = new RankDataTask();

    private BeldeZaBtn panel;

    /**
     * Stays 0 until createRewardPanel sets it; addToDialogVictory and getGpLose show whatever was
     * last set.
     */
    private int rewardCount = 0;


    @Override
    public Actor initBtn() {
        // Kept for getBtn; a later call replaces the stored button.
        this.panel = new BeldeZaBtn();
        return this.panel;
    }

    @Override
    public void addToDialogStart(DialogStart dialog) {

    }

    @Override
    public void addToDialogVictory(final DialogVictory dialog, WinData winData) {

        // Only a first pass of a level while the event is valid gets the bubble and the badge
        // animation.
        if (winData.isNewPassedLevel() && this.owner.isValid()) {
            int winningTimes = BeldeZaPrefs.getInt(BeldeZaPrefs.WinningTimes);
            dialog.addBubbleBox(RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png"), this.rewardCount);
            // getWinTimes is capped at 4, so past that count the badge change below would show the
            // same tier and is skipped.
            if (winningTimes > 4) {
                return;
            }
            final Group createBackground = createBackground();
            GroupUtil.addActor(dialog, createBackground, Align.top, Align.bottom, 0, 0);

            // Shows the value one below getWinTimes; onBadgeShown later swaps it for getWinTimes
            // itself.
            final WinningInfo badge = new WinningInfo(this.owner.getWinTimes() - 1);
            GroupUtil.addActor(createBackground, badge);
            // Waits the star animation plus 0.5s, slides down by its own height, holds 1s, swaps
            // the badge, holds 1s, slides back up and removes itself.
            createBackground.addAction(Actions.sequence(Actions.delay(dialog.getAnimationTime() + 0.5F), Actions.moveBy(0.0F, -createBackground.getHeight(), 0.5F, Interpolation.sine), Actions.delay(1.0F), Actions.run(() -> onBadgeShown(badge, createBackground)), Actions.delay(1.0F), Actions.moveBy(0.0F, createBackground.getHeight(), 0.5F, Interpolation.sine), Actions.removeActor()));
        }

    }


    @Override
    public void addBallAppendExtend(Array<BallGenerateSet> balls, GameData gameData) {

    }

    @Override
    public DialogReturnExtend tryGetDialogExtend() {
        // Gives no extension until at least one win is counted; null means the lose dialog gets no
        // extension.
        return this.owner.isValid() && BeldeZaPrefs.getInt(BeldeZaPrefs.WinningTimes) >= 1 ? new RankLoseDialog() : null;
    }

    @Override
    public Group getGpLose() {
        Group group = U.groupUntransform();
        U.disTouch(group);
        Image icon = RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png");
        ActorUtil.resizeByWidth(icon, 115.0F);
        GroupUtil.addActorAndSize(group, icon);

        // Shows x and the last stored rewardCount, for example x4, 20 above the bottom edge.
        GroupUtil.addActor(group, LabelFactory.border("x" + this.rewardCount, 30, UU.color(240, 229, 173), 1.0F, UU.color(71, 57, 28)), Align.bottom, 0, 20);
        return group;
    }

    @Override
    public boolean hasConfirm() {
        // The confirm step is requested only for new levels while the event is valid.
        return this.owner.isValid() && LevelM.isNewLevel(GameM.levelConfig());
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void addGameShow(GameUIHelper gameScene) {
        // Only new levels get the panel. It slides down by its own height in 0.5s, stays 1s, fades
        // over 0.5s and is removed, about 2s in all.
        if (LevelM.isNewLevel(GameM.levelConfig())) {
            if (this.owner.isValid()) {
                final Group rewardPage = createRewardPanel(gameScene);
                GroupUtil.addActor(gameScene.uiG, rewardPage, Align.top, Align.bottom, 0, 0);
                rewardPage.addAction(Actions.sequence(Actions.moveBy(0.0F, -rewardPage.getHeight(), 0.5F, Interpolation.sine), Actions.delay(1.0F), Actions.fadeOut(0.5F), Actions.removeActor()));
            }
        }
    }

    @Override
    public void addGameCollectShow(GameUIHelper gameScene, GameData session) {

    }

    public void reset() {
        LayerMain.I().addPopStep(this.rankDataTask);
    }

    public Group createRewardPanel(GameUIHelper gameScene) {
        // Also updates rewardCount, which getGpLose and addToDialogVictory display later.
        this.rewardCount = this.owner.getWinCollectionAmount(GameM.levelConfig());
        Group background = this.createBackground();
        // The title sits 30 above centre and the reward row 15 below it.
        GroupUtil.addActor(background, LabelFactory.border(S.firstTry, 25, UU.color(232, 211, 94), 1.0F, UU.color(166, 143, 86)), 0.0F, 30.0F);
        Table debugMenu = new Table();
        debugMenu.add(LabelFactory.border(S.reward + ":", 25, Color.WHITE, 1.0F, UU.color(166, 143, 86)));
        debugMenu.add(RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png")).size(55.2F, 47.600002F).padLeft(15.0F);
        debugMenu.add(LabelFactory.border(this.rewardCount + "", 25, Color.WHITE, 1.0F, UU.color(166, 143, 86))).padLeft(10.0F);
        // pack sizes the table to its cells before it is positioned.
        debugMenu.pack();
        GroupUtil.addActor(background, debugMenu, 0.0F, -15.0F);

        U.disTouch(background);
        return background;
    }

    public Group createBackground() {
        Group group = U.groupUntransform();
        U.disTouch(group);
        GroupUtil.addActorAndSize(group, RM.image("images/ui/active/beldeZa/nei-shenchutishidi.png"));
        return group;
    }

    public BeldeZaBtn getBtn() {
        return this.panel;
    }

    public void init() {
        // Runs on each entry to the main layer, so the check repeats until the event is invalid or
        // Version is set.
        if (this.owner.isValid()) {
            // Version stays 0 until tip stores an activeId, so the guide keeps being queued until
            // then.
            if (BeldeZaPrefs.getInt(BeldeZaPrefs.Version) == 0) {
                LayerMain.I().addPopStep(new VersionGuideTask());
            }

        }
    }

    private static class RankLoseDialog extends DialogReturnExtend {
        DialogBox titledDialog;

        RankLoseDialog() {
            // Removed when hidden, so each use builds a fresh dialog.
            isRemoveWhenHide = true;
            titledDialog = new DialogBox(540.0F, 350.0F, S._return, this);
            GroupUtil.addActor(uiRoot, titledDialog);
            // The badge here always starts at 0, whatever the win count.
            WinningInfo rankBadge = new WinningInfo(0);

            GroupUtil.addActor(titledDialog, rankBadge, 0.0F, 20.0F);
            FixLabel label = LabelFactory.noBorder(S.winRankLose, 32, UU.color(254, 240, 205));
            GroupUtil.addActor(titledDialog, label, 0.0F, -40.0F);

            // The yes and no buttons are added last, after the badge and the label.
            this.addBtnYesNo(titledDialog);
        }
    }

    private static class VersionGuideTask implements IPopDialogStep {

        @Override
        public BaseDialog popDialog() {
            return new BeldeZaTip();
        }

        @Override
        public boolean isNeedPop() {
            // Checked again when the step comes up, so a queued guide is skipped if Version was
            // set in the meantime.
            return BeldeZaPrefs.getInt(BeldeZaPrefs.Version) == 0;
        }
    }

    private static class RankDataTask implements IPopDialogStep {
        private static void claimRank() {
            // Passed to the reward dialog as its callback; the cached rank data is cleared only
            // when that callback runs.
            BeldeZaPrefs.clearKey(BeldeZaPrefs.RankData);
        }

        @Override
        public BaseDialog popDialog() {
            return WiningRankDialog.ShowReward(() -> claimRank());
        }

        @Override
        public boolean isNeedPop() {
            // Always shows once queued; only reset queues it.
            return true;
        }
    }
}
