package app.beldeza;

import com.badlogic.gdx.constants.S;

import app.ads2.BallList;
import app.ads2.Temp;

import app.active.ActiveListener;

import app.ball4.GameScene;

import app.callback.Callback;
import app.callback.Consumer;

import app.core.LevelManager;
import app.core.ResourceManager;

import app.dialog.BaseDialog;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;

import app.graphics.Color2;

import app.home.HomeScene;
import app.home.MainScene;

import app.luckywheel.PromotionPanel;

import app.menu.GameEvents;

import app.scene.ScreenManager;

import app.settings.TitledDialog;

import app.widget.TextLabelBuilder;

import torravan.BallSet;

import game.ballpush.GameSession;

import game.model.ScaledValue;

import game.util.SceneUtil;

import layout.ActorLayout;
import layout.ActorSizing;

import math.Easing;

import popup.Popup;

import scene.Action;
import scene.Actor;
import scene.GameStage;

import actions.Actions;

import controls.Button;
import controls.DebugMenu;

import transition.TransitionSource;

import ui.widgets.StyledLabel;

import ui.winrank.RankBadgeRow;
import ui.winrank.WinRankEntry;
import ui.winrank.WinRankPanel;
import ui.winrank.WinRankStartScreen;

/**
 * Home and game-screen UI for the winning-rank event, driven by the owning activity's state.
 */
public class BeldeZaView implements ActiveListener, PromotionPanel.Promotion {
    private final BeldeZaActivity owner;

    BeldeZaView(BeldeZaActivity owner) {
        this.owner = owner;
        // Field initializers run before this body, so listener is already set when it is
        // registered.
        GameEvents.endListeners.add(this.listener);
    }

    // Replaces the previous badge with one showing the current reward index.
    private void onBadgeShown(RankBadgeRow badge, GameStage stage) {
        badge.remove();
        ActorLayout.addCentered(stage, new RankBadgeRow(this.owner.getRewardIndex()));
    }


    /**
     * The version check runs before the end callback is passed on.
     */
    Consumer<Callback> listener = (callback) -> {
        this.checkVersion();
        callback.call();
    };
    RankDataTask rankDataTask = new RankDataTask();

    private WinRankEntry panel;

    /**
     * Stays 0 until createRewardPanel sets it; onAttach and getTarget show whatever was last set.
     */
    private int rewardCount = 0;


    @Override
    public Actor createView() {
        this.panel = new WinRankEntry();
        return this.panel;
    }

    @Override
    public void onConfigure(StartDialog dialog) {

    }

    @Override
    public void onAttach(final TurntableWinDialog dialog, ScaledValue scaledValue) {

        if (scaledValue.isCapped() && this.owner.isActive()) {
            int winningTimes = RankConfigLoader.RankPref.getInt(RankConfigLoader.RankPref.WinningTimes);
            dialog.addPopupItem(ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png"), this.rewardCount);
            // getRewardIndex is capped at 4, so past that count the badge change below would show
            // the same tier and is skipped.
            if (winningTimes > 4) {
                return;
            }
            final GameStage createBackground = createBackground();
            ActorLayout.addAligned(dialog, createBackground, 2, 4);

            // Starts on the tier before the current one; onBadgeShown later swaps in the current
            // tier.
            final RankBadgeRow badge = new RankBadgeRow(this.owner.getRewardIndex() - 1);
            ActorLayout.addCentered(createBackground, badge);
            // Waits the star span plus 0.5s, slides down by its own height, holds 1s, swaps the
            // badge, holds 1s, slides back up and removes itself.
            createBackground.addAction(Actions.sequence(new Action[]{Actions.delay(dialog.getStarSpan() + 0.5F), Actions.moveBy(0.0F, -createBackground.getHeight(), 0.5F, Easing.slide), Actions.delay(1.0F), Actions.run(() -> onBadgeShown(badge, createBackground)), Actions.delay(1.0F), Actions.moveBy(0.0F, createBackground.getHeight(), 0.5F, Easing.slide), Actions.removeActor()}));
        }

    }


    @Override
    public void onUpdate(BallList<BallSet> balls, GameSession session) {

    }

    @Override
    public BaseDialog createLoseDialog() {
        // Offered only when a streak of at least one win is at stake.
        return this.owner.isActive() && RankConfigLoader.RankPref.getInt(RankConfigLoader.RankPref.WinningTimes) >= 1 ? new RankLoseDialog() : null;
    }

    @Override
    public GameStage getTarget() {
        GameStage group = SceneUtil.createNonTouchableGroup();
        Button icon = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png");
        ActorSizing.scaleToWidth(icon, 115.0F);
        ActorLayout.addFitted(group, icon);
        HomeScene mainScene = (HomeScene) ScreenManager.getCurrentScreen();

        ActorLayout.addBottom(group, TextLabelBuilder.createStyledLabel("x" + this.rewardCount, 30, Temp.rgb(240.0F, 229.0F, 173.0F), 1.0F, Temp.rgb(71.0F, 57.0F, 28.0F)), 20);
        return group;
    }

    @Override
    public boolean isAvailable() {
        // The current screen must be a HomeScene, or the cast throws.
        HomeScene mainScene = (HomeScene) ScreenManager.getCurrentScreen();
        return this.owner.isActive() && LevelManager.isLocked(mainScene.getGameContext().level);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void onEnter(GameScene gameScene) {
        if (LevelManager.isLocked(gameScene.info.level)) {
            if (this.owner.isActive()) {
                final GameStage rewardPage = createRewardPanel(gameScene);
                ActorLayout.addAligned(gameScene.layer, rewardPage, 2, 4);
                // Slides in over 0.5s, holds 1s, fades out over 0.5s, then removes itself.
                rewardPage.addAction(Actions.chain(Actions.moveBy(0.0F, -rewardPage.getHeight(), 0.5F, Easing.slide), Actions.delay(1.0F), Actions.fadeOut(0.5F), Actions.removeActor()));
            }
        }
    }

    @Override
    public void onLeave(GameScene gameScene, GameSession session) {

    }

    public void register() {
        MainScene.getInstance().addTransition(this.rankDataTask);
    }

    public GameStage createRewardPanel(GameScene gameScene) {
        // Also updates rewardCount, which getTarget and onAttach display later.
        this.rewardCount = this.owner.getRewardCount(gameScene.info.level);
        GameStage background = this.createBackground();
        ActorLayout.addCenteredAt(background, TextLabelBuilder.createStyledLabel(S.firstTry, 25, Temp.rgb(232.0F, 211.0F, 94.0F), 1.0F, Temp.rgb(166.0F, 143.0F, 86.0F)), 0.0F, 30.0F);
        DebugMenu debugMenu = new DebugMenu();
        debugMenu.add(TextLabelBuilder.createStyledLabel(S.reward + ":", 25, Color2.WHITE, 1.0F, Temp.rgb(166.0F, 143.0F, 86.0F)));
        debugMenu.add(ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png")).size(55.2F, 47.600002F).padLeft(15.0F);
        debugMenu.add(TextLabelBuilder.createStyledLabel(this.rewardCount + "", 25, Color2.WHITE, 1.0F, Temp.rgb(166.0F, 143.0F, 86.0F))).padLeft(10.0F);
        debugMenu.pack();
        ActorLayout.addCenteredAt(background, debugMenu, 0.0F, -15.0F);

        // The panel is display-only and must not take touches from the game layer.
        SceneUtil.disableTouch(background);
        return background;
    }

    public GameStage createBackground() {
        GameStage group = SceneUtil.createNonTouchableGroup();
        ActorLayout.addFitted(group, ResourceManager.createSpriteActor("images/ui/active/beldeZa/nei-shenchutishidi.png"));
        return group;
    }

    public WinRankEntry getPanel() {
        return this.panel;
    }

    public void checkVersion() {
        if (this.owner.isActive()) {
            // Version stays 0 until saveVersion stores an activeId, so the guide keeps being
            // queued until then.
            if (RankConfigLoader.RankPref.getInt(RankConfigLoader.RankPref.Version) == 0) {
                MainScene.getInstance().addTransition(new VersionGuideTask());
            }

        }
    }

    private static class RankLoseDialog extends BaseDialog {
        TitledDialog titledDialog;

        RankLoseDialog() {
            titledDialog = new TitledDialog(540.0F, 350.0F, S._return, this);
            ActorLayout.addCentered(root, titledDialog);
            // Index 0 is the first multiplier tier, the level a new streak starts from.
            RankBadgeRow rankBadge = new RankBadgeRow(0);

            ActorLayout.addCenteredAt(titledDialog, rankBadge, 0.0F, 20.0F);
            StyledLabel label = TextLabelBuilder.createLabel(S.winRankLose, 32, Temp.rgb(254.0F, 240.0F, 205.0F));
            ActorLayout.addCenteredAt(titledDialog, label, 0.0F, -40.0F);

            this.addQuitButtons(titledDialog);
        }
    }

    private static class VersionGuideTask implements TransitionSource {

        @Override
        public Popup getTransition() {
            return new WinRankStartScreen();
        }

        @Override
        public boolean isEnabled() {
            // Checked again when it is due, so a version saved after queueing skips the guide.
            return RankConfigLoader.RankPref.getInt(RankConfigLoader.RankPref.Version) == 0;
        }
    }

    private static class RankDataTask implements TransitionSource {
        private static void claimRank() {
            // Drops the stored ranking once the panel's claim runs.
            RankConfigLoader.RankPref.clearKey(RankConfigLoader.RankPref.RankData);
        }

        @Override
        public Popup getTransition() {
            return WinRankPanel.show(() -> claimRank());
        }

        @Override
        public boolean isEnabled() {
            // Always shows once queued; only reportPending queues it.
            return true;
        }
    }
}
