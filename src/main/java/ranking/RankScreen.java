/*
 * Dialog that loads the player rankings and shows them in a scrolling list. The anonymous
 * ResultScreen built by createList switches between loading, error and loaded views. onRankLoaded
 * and onRankLoadFailed set the list's state, and the loaded state's onVictory fills the rows
 * through refreshList. Top and bottom tabs jump the scroll and briefly fade in while more rows lie
 * out of view.
 */
package ranking;

import com.badlogic.gdx.constants.S;

import actions.ActionChain;
import actions.Actions;

import app.spine.AnchoredSprite;

import app.ui2.PositionedNode;

import app.graphics.Color2;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import app.core.LevelManager;
import app.core.ResourceManager;

import app.ui.BaseDialog;

import app.game.api.GameManager;

import gamedata.PlayerInfo;

import java.util.Iterator;

import layout.Aligner;
import layout.ColorUtil;
import layout.LayoutUtil;

import leaderboard.RankManager;

import app.settings.TitledDialog;

import app.menu.AvatarManager;

import app.screen.base.ResultPopup;
import app.screen.base.ResultScreen;

import scene.Actor;
import scene.GameStage;

import app.widget.IconFactory;
import app.widget.TextLabelBuilder;

import app.ads2.Temp;

import app.vip.VipManager;

import widgets.DebugMenu;
import widgets.ImageActor;

public class RankScreen extends BaseDialog {
    ResultScreen list;
    PositionedNode topButton;
    PositionedNode bottomButton;
    TitledDialog dialog;
    /**
     * Layout helper whose parent moves between the dialog and the loading or error stage;
     * refreshList attaches it back to the dialog.
     */
    Aligner content2 = new Aligner(listeners);

    public RankScreen() {
        RankManager.getInstance().load(this);
        ImageActor bg = ResourceManager.createSpriteActor("images/ui/rank/rank-dadiban.png");
        this.dialog = new TitledDialog(bg, S.ranking, this);
        this.dialog.getTitleBackground().remove();
        this.dialog.getContentGroup().moveBy(0.0f, -25.0f);
        this.dialog.getTitleLabel().setColor(ColorUtil.rgb(252.0f, 251.0f, 150.0f));
        this.dialog.getCloseButton().moveBy(-15.0f, -39.0f);
        this.content2.align(this.dialog, 4);
        this.content2.setParent(this.dialog);
        // createList has to run before restart below, because it assigns list.
        createList();
        this.list.restart();
    }

    /**
     * Makes a hint visible, fades it in over 1.0, holds for 5.0, fades it out over 1.0, then hides
     * it.
     */
    private ActionChain bounceAction() {
        return Actions.sequence(Actions.visible(true), Actions.fadeIn(1.0f), Actions.delay(5.0f), Actions.fadeOut(1.0f), Actions.visible(false));
    }

    /**
     * Tabs start hidden and fully transparent, so they appear only when bounceAction runs on them.
     */
    private PositionedNode createTab(String text, int toAlign) {
        ImageActor bg = ResourceManager.createSpriteActor("images/ui/rank/huidi.png");
        LayoutUtil.scale(bg, 0.7f);
        PositionedNode button = new PositionedNode(bg, TextLabelBuilder.createLabel(text, 25, Color2.DEFAULT));
        this.content2.add(button);
        LayoutUtil.placeBeside(button, this.list, toAlign);
        button.setVisible(false);
        button.getColor().a = 0.0f;
        return button;
    }

    /**
     * Rebuilds the rows from RankManager.getRanks in iteration order. The current user gets two
     * separate items: one in the list and one pinned beside it. If the user is absent, the pinned
     * item is built from local player data with rank -1.
     */
    private void refreshList() {
        this.content2.setParent(this.dialog);
        DebugMenu content = new DebugMenu();
        RankItem userItem = null;
        RankItem userItem2 = null;
        Iterator<PlayerInfo> it = RankManager.getInstance().getRanks().iterator();
        while (it.hasNext()) {
            PlayerInfo info = it.next();
            ResultPopup.ResultInfo rinfo = new ResultPopup.ResultInfo(info.getAvatarId(), info.getName(), info.getRank(), info.getLevel(), info.getStars(), info.isVip());
            if (GameManager.getInstance().isCurrentUser(info.getUserId())) {
                userItem = new RankItem(rinfo, true);
                userItem2 = new RankItem(rinfo, true);
                content.add(userItem2).pad(2.0f).row();
            } else {
                content.add(new RankItem(rinfo, false)).pad(2.0f).row();
            }
        }
        content.alignTop();
        content.pack();
        this.list.setContent(content);
        if (userItem == null) {
            userItem = new RankItem(new ResultPopup.ResultInfo(AvatarManager.getAvatarId(), AvatarManager.getPlayerName(), -1, LevelManager.getFirstUnpassed(), LevelManager.getTotalStars(), VipManager.getInstance().isVip()), true);
        } else {
            this.list.setUserRow(userItem2);
        }
        this.list.setPinnedRow(userItem);
        this.content2.add(userItem);
        LayoutUtil.placeBeside(userItem, this.list, 4);
        // The tab fields hold the newest tabs, which onClose removes and which act waits for
        // before updating the arrows.
        this.topButton = createTab(S.top, 2);
        this.topButton.setListener(target -> onTopClicked(target));
        this.bottomButton = createTab(S.bottom, 4);
        this.bottomButton.setListener(target -> onBottomClicked(target));
    }

    /**
     * Builds the list as a 620 by 550 ResultScreen whose overrides supply the loading and error
     * views and tie its life cycle to RankManager and refreshList.
     */
    private void createList() {
        int w = 620;
        int h = 550;
        this.list = new ResultScreen() {
            private void onRetry(Actor target) {
                restart();
            }

            @Override
            public void onClose() {
                RankScreen.this.topButton.remove();
                RankScreen.this.bottomButton.remove();
            }

            @Override
            protected GameStage createErrorView() {
                GameStage screen = new GameStage();
                LayoutUtil.copySize(screen, RankScreen.this.dialog);
                RankScreen.this.content2.setParent(screen);
                StyledLabel text = TextLabelBuilder.createLabel(S.loadFail + "!", 40, Temp.color(255.0f, 255.0f, 162.0f));
                RepeatButton retryButton = new PositionedNode(IconFactory.createMarker(280.0f, 80.0f), TextLabelBuilder.createPlainLabel(S.retry, 100.0f, 50.0f));
                RankScreen.this.content2.addCentered(text, 0.0f, 30.0f);
                RankScreen.this.content2.addCentered(retryButton, 0.0f, -60.0f);
                retryButton.setListener(target -> onRetry(target));
                return screen;
            }

            @Override
            protected GameStage createLoadingView() {
                GameStage screen = new GameStage();
                LayoutUtil.copySize(screen, RankScreen.this.dialog);
                RankScreen.this.content2.setParent(screen);
                StyledLabel text = TextLabelBuilder.createLabel(S.loading, 40, Temp.color(255.0f, 255.0f, 162.0f));
                RankScreen.this.content2.addCentered(text, 0.0f, 50.0f);
                AnchoredSprite anim = ResourceManager.createAnimation("images/ui/rank/loading.json");
                RankScreen.this.content2.addCentered(anim, 0.0f, -40.0f);
                anim.setItemIndex(0, true);
                return screen;
            }

            @Override
            public void act(float deltaTime) {
                // Arrow hints update only in the loaded state, and only after refreshList has
                // created both tabs.
                super.act(deltaTime);
                if (this.state == ResultScreen.ScreenState.VICTORY && RankScreen.this.bottomButton != null && RankScreen.this.topButton != null) {
                    RankScreen.this.updateArrows(isScrollable(), getScrollY());
                }
            }

            @Override
            protected void onVictory() {
                refreshList();
            }

            @Override
            public void onStart() {
                // Starting the list asks RankManager to reload for this screen.
                RankManager.getInstance().reload(RankScreen.this);
            }
        };
        this.list.setSize(w, h);
        this.content2.addCentered(this.list, 0.0f, -7.0f);
        // Brought to the front after the list is added.
        this.dialog.getCloseButton().toFront();
    }

    private void onTopClicked(Actor target) {
        this.list.scrollToPercent(0.0f);
    }

    private void onBottomClicked(Actor target) {
        this.list.scrollToPercent(1.0f);
    }

    // shows the arrow hints while more rows lie above or below the visible area
    private void updateArrows(boolean isFingerUp, float progress) {
        // isFingerUp receives isScrollable and progress receives the scroll offset. Example: with
        // height 550 and scroll height 2000, the top hint starts once the offset passes 550 and
        // the bottom hint while it is below 1450. A bounce already running is not restarted.
        if (isFingerUp && this.topButton != null && this.bottomButton != null) {
            if (!this.topButton.hasActions() && progress > this.list.getHeight()) {
                this.topButton.addAction(bounceAction());
            }
            if (!this.bottomButton.hasActions() && progress < this.list.getScrollHeight() - this.list.getHeight()) {
                this.bottomButton.addAction(bounceAction());
            }
        }
    }

    /**
     * Switches the list to its error view; onRankLoaded below switches it to the loaded state.
     */
    public void onRankLoadFailed() {
        this.list.setState(ResultScreen.ScreenState.ERROR);
    }

    public void onRankLoaded() {
        this.list.setState(ResultScreen.ScreenState.VICTORY);
    }

    /**
     * Ranking row with two background images; addButtons shows the level from info.getDistance and
     * the score from info.getHighScore.
     */
    private static class RankItem extends ResultPopup {
        RankItem(ResultPopup.ResultInfo window, boolean focus) {
            super(window, focus, new String[]{"images/ui/rank/rank-diban1.png", "images/ui/rank/rank-diban2.png"});
        }

        private void addLevelLabel(int level) {
            DebugMenu content = new DebugMenu();
            content.add(TextLabelBuilder.createLabel(S.level, 24, Temp.color(82.0f, 75.0f, 55.0f))).row();
            content.add(TextLabelBuilder.createStyledLabel(level + "", 25, Temp.color(253.0f, 253.0f, 156.0f), 1.0f, Temp.color(18.0f, 82.0f, 41.0f)));
            content.pack();
            this.content.addAligned(content, 16, 1, -200.0f, 0.0f);
        }

        @Override
        protected void addButtons() {
            addLevelLabel(this.info.getDistance());
            addScoreLabel(this.info.getHighScore());
        }

        /**
         * this.content is moved into a temporary stage to take its background, star and label,
         * then returned to this row and aligned against that stage. The background variant depends
         * on won, and the label sits at -0.4 of the stage width, for example -80 for a width of
         * 200.
         */
        private void addScoreLabel(int score) {
            GameStage content = new GameStage();
            this.content.setParent(content);
            ImageActor bg = ResourceManager.createSpriteActor(this.won ? "images/ui/rank/rank-diban-shujudi2.png" : "images/ui/rank/rank-diban-shujudi.png");
            this.content.setBackground(bg);
            ImageActor star = ResourceManager.createSpriteActor("images/ui/rank/ty-star.png");
            this.content.addAligned(star, 8, 1, 10.0f, 0.0f);
            StyledLabel label = TextLabelBuilder.createStyledLabel(score + "", 25, Temp.color(253.0f, 253.0f, 156.0f), 1.0f, Temp.color(18.0f, 82.0f, 41.0f));
            this.content.addAligned(label, 16, 1, (-content.getWidth()) * 0.4f, 0.0f);
            this.content.setParent(this);
            this.content.alignTo(content, 16, -20.0f, 0.0f);
        }
    }
}
