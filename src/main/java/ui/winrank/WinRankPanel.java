/*
 * Shows the BeldeZa activity's win-rank leaderboard in a titled dialog. The constructor builds the
 * title, then a ResultScreen whose onStart either claims data through the activity when no record
 * was passed in, or jumps straight to VICTORY. onVictory builds the list: one RankItem per player,
 * a second copy of the player's own row pinned under it, and reward chests in each row. For a
 * passed-in record, collectReward then plays the chest reward sequence between ensureMask and
 * hideMask. A progress card toward the next reward opens WinRankDialog.
 */
package ui.winrank;

import com.badlogic.gdx.constants.S;

import java.util.Iterator;

import app.ads2.ChanceUtils;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.game.api.GameManager;
import app.grid.ClaimProgress;
import app.grid.GridCell;
import app.grid.GridSlot;
import app.menu.AvatarManager;
import app.screen.base.ResultPopup;
import app.screen.base.ResultPopup.ResultInfo;
import app.screen.base.ResultScreen;
import app.settings.TitledDialog;
import app.spine.AnchoredSprite;
import app.ui.BaseDialog;
import app.ui2.ItemCard;
import app.ui2.PositionedNode;
import app.ui2.ToolCard;
import app.ui2.TreasureChest;
import app.vip.VipManager;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import app.beldeza.BeldeZaActivity;
import bar.FillBar;
import callback.Callback;
import game.model.ItemBag;
import game.util.SceneUtil;
import gamedata.PlayerInfo;
import gamedata.RoomResult;
import input.ClickHandler;
import transition.ViewTransition;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;
import util.ActorLayout;
import util.ChildLayout;
import util.Colors;

public class WinRankPanel extends BaseDialog {
    /**
     * Shared by every panel and by the static nested classes, which read rank data, reward entries
     * and remaining time through it.
     */
    private static final BeldeZaActivity dataManager = BeldeZaActivity.getInstance();
    /**
     * Record to display without a claim. collectReward clears it after starting the reward
     * sequence.
     */
    private RoomResult pendingRecord;
    ResultScreen content;
    private TitledDialog titleDialog;

    WinRankPanel(RoomResult record) {
        this.pendingRecord = record;
        // buildTitle must run first, because initContent adds the screen to titleDialog and sizes
        // its views to match it.
        buildTitle();
        initContent();
    }

    /**
     * The returned panel runs callback once its hide transition finishes.
     */
    public static WinRankPanel show(Callback callback) {
        WinRankPanel panel = new WinRankPanel(dataManager.getRankData());
        panel.addListener(new ViewTransition(ViewTransition.Phase.HideDone) {
            @Override
            public void apply(BaseDialog view) {
                callback.call();
            }
        });
        return panel;
    }

    private void buildRankList() {
        q4.e listGroup = SceneUtil.createNonTouchableGroup();
        listGroup.A1(630, 540);
        ChildLayout.addCentered(titleDialog, listGroup, 0, -20);
        StyledLabel infoLabel = TextLabelBuilder.createStyledLabel(S.winRankInfo, 20, q2.b_2.e, 1, Temp.color(88, 55, 19));
        ChildLayout.addAlignedAt(listGroup, infoLabel, 2, 0, -10);

        RankBadgeRow badgeRow = new RankBadgeRow(dataManager.getRewardIndex());

        ChildLayout.addAlignedAt(listGroup, badgeRow, 2, 0, -40);
        //进度条目
        ProgressCard progressBar = new ProgressCard();
        ChildLayout.addAlignedAt(listGroup, progressBar, 2, 0, -105);


        //等级列表
        s4.p_2 rankList = new s4.p_2();
        RankItem selfItem = null;
        RankItem selfListItem = null;

        // Falls back to the activity's stored data when no record was passed in, as after a claim.
        RoomResult rankData = pendingRecord != null ? pendingRecord : dataManager.getRankData();
        for (PlayerInfo result : rankData.getResults()) {
            ResultInfo info = new ResultInfo(result.getAvatar(), result.getName(), result.getRank(),
                result.getPrimaryScore(), result.getSecondaryScore(), result.isVip());
            //使用标记判断当前玩家的数据
            if (GameManager.getInstance().isSelf(result.getUid())) {
                // The player's own result gets two rows from the same info: selfListItem goes in
                // the list, and selfItem is added to titleDialog aligned to content.
                selfItem = new RankItem(info, true, titleDialog);
                selfListItem = new RankItem(info, true, titleDialog);
                rankList.r2(selfListItem).h(2).p();
            } else {
                RankItem item = new RankItem(info, false, titleDialog);
                rankList.r2(item).h(2).p();
            }
        }
        rankList.q2();
        rankList.G2();
        content.O1();
        content.N2(rankList);
        content.U2(true, false);

        // Every row gets its chest only after the list is set into content; list entries are cast
        // to RankItem to reach loadCell.
        Iterator iterator = rankList.D2().iterator();
        while (iterator.hasNext()) {
            RankItem delegate = (RankItem) ((s4.b_2) iterator.next()).f();
            delegate.loadCell();
        }

        // When the player is not among the results, the pinned row is built from the local avatar,
        // name, VIP flag and collection count with rank -1, and selfListItem stays null.
        if (selfItem == null) {
            selfItem = new RankItem(new ResultInfo(AvatarManager.getAvatarId(), AvatarManager.getPlayerName(),
                -1, dataManager.getCollections(), 0, VipManager.getInstance().isVip()), true, titleDialog);
        } else {
            // setResultPanel gets the list copy only when the player appears in the list.
            content.setResultPanel(selfListItem);
        }

        content.setPanel(selfItem);
        selfItem.loadCell();
        ChildLayout.add(titleDialog, selfItem);
        ActorLayout.alignTo(selfItem, content, 4);
        // The pinned row goes first and the list copy second; collectReward picks between their
        // chests by rank.
        collectReward(selfItem, selfListItem);
        // The badge text is refreshed through updateEndTime with the activity's remaining time.
        q4.b_2 tipLabel = CoinBadgeFactory.createCallbackBadge(label -> {
            updateEndTime(label);
        });
        ChildLayout.addAlignedAt(titleDialog, tipLabel, 4, 0, 12);
        tipLabel.O1();
        SceneUtil.disableTouch(tipLabel);
    }

    private void buildTitle() {
        s4.e titleBackground = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-dadibanbg.png");
        titleDialog = new TitledDialog(titleBackground, S.winRankTitle, this);

        titleDialog.getTitleBackground().c1();
        titleDialog.getContentGroup().Y0(0, -25);
        titleDialog.getTitleLabel().setSizeAndRefit(200, 38);
        titleDialog.getTitleLabel().setFontColor(Colors.rgb(252, 251, 150));

        titleDialog.getCloseButton().Y0(-100, -39);
        ChildLayout.addAligned(content3, titleDialog, 4);
        q4.b_2 helpButton = ResourceManager.createSpriteActor("images/ui/active/beldeZa/ty-bangzhu.png");
        // Clicking the help button opens WinRankHelpScreen.
        ChildLayout.addAlignedAt(titleDialog, helpButton, 10, 100, -30);
        helpButton.g0(new ClickHandler() {
            @Override
            public void onClick(q4.b_2 button) {
                new WinRankHelpScreen().showAndAdd();
            }
        });
    }

    private void initContent() {
        // Anonymous ResultScreen whose hooks supply the error and loading views and route start
        // and victory back to this panel.
        content = new ResultScreen() {
            @Override
            public void onClose() {
            }

            @Override
            protected q4.e createErrorView() {
                q4.e group = new q4.e();
                ActorLayout.matchSize(group, WinRankPanel.this.titleDialog);
                StyledLabel info = TextLabelBuilder.createLabel(S.loadFail + "!", 40, Temp.color(255, 255, 162));

                RepeatButton retryButton = new PositionedNode(IconFactory.createMarker(280, 80),
                    TextLabelBuilder.createPlainLabel(S.retry, 100, 50));

                ChildLayout.addCentered(group, info, 0, 30);
                ChildLayout.addCentered(group, retryButton, 0, -60);
                // Retry calls restart on the screen.
                retryButton.setListener(button -> {
                    onRetry(button);
                });
                return group;
            }

            private void onRetry(q4.b_2 button) {
                restart();
            }

            @Override
            protected q4.e createLoadingView() {
                q4.e group = new q4.e();
                ActorLayout.matchSize(group, WinRankPanel.this.titleDialog);
                StyledLabel info = TextLabelBuilder.createLabel(S.loading, 40, Temp.color(255, 255, 162));
                ChildLayout.addCentered(group, info, 0, 50);
                AnchoredSprite spine = ResourceManager.createAnimation("images/ui/rank/loading.json");
                ChildLayout.addCentered(group, spine, 0, -40);
                spine.setItemIndex(0, true);
                return group;
            }

            @Override
            public void onStart() {
                // Without a record, this screen is handed to the activity's claim. With one, the
                // data is already present, so the screen goes to VICTORY and the list is built at
                // once.
                if (WinRankPanel.this.pendingRecord == null) {
                    WinRankPanel.dataManager.claim(this);
                } else {
                    setState(ScreenState.VICTORY);
                }

            }

            @Override
            protected void onVictory() {
                WinRankPanel.this.buildRankList();
            }
        };
        content.A1(620, 360);
        ChildLayout.addAlignedAt(titleDialog, content, 4, 0, 40);
        titleDialog.getCloseButton().O1();
        // Called directly once the screen is sized and added, so loading or list building starts
        // during construction.
        content.onStart();
    }

    private static void updateEndTime(StyledLabel label) {
        long time = dataManager.getRemainingTime();
        // Only a value of exactly 0 shows S.end; any other value is formatted as a time.
        if (time == 0) {
            label.setText(S.end);
        } else {
            label.setText(Temp.formatTime(time));
        }
    }

    private void enableItems(RankItem item1, RankItem item2) {
        // Last step of the reward sequence: removes the mask set by ensureMask, then calls c1 on
        // both rows' chests.
        hideMask();
        item1.cell.c1();
        item2.cell.c1();
    }

    private void enableAfter(TreasureChest cell, RankItem item1, RankItem item2) {
        cell.playRewardAnimation(() -> {
            enableItems(item1, item2);
        });
    }


    private void playAndEnable(TreasureChest cell, GridCell slot, RankItem item1, RankItem item2) {
        // Second step: shows the chest's second frame and applies the entry's target reward. Once
        // that completes, the chest's reward animation runs, followed by enableItems.
        cell.showFrameTwo();
        ChanceUtils.applyReward(slot.getTarget(), () -> {
            enableAfter(cell, item1, item2);
        });
    }

    // Plays the chest animation for the player's rank once, if the record has a reward entry.
    private void collectReward(RankItem item1, RankItem item2) {
        if (pendingRecord == null) {
            return;
        }
        // The rank comes from the pinned row's info and selects the reward entry.
        int mainRank = item1.getInfo().getRank();
        GridCell slot = dataManager.findEntry(mainRank);
        if (slot == null) {
            return;
        }
        ensureMask();
        // Ranks below 5 use the list row's chest, other ranks the pinned row's: rank 3 takes
        // item2.cell, rank 7 takes item1.cell. The chosen chest is then added to content3.
        TreasureChest cell = mainRank < 5 ? item2.cell : item1.cell;
        ChildLayout.add(content3, cell);
        // Waits for the duration returned by showFrameOneAndGetDuration, then runs playAndEnable.
        cell.e0(r4.a_2.L(r4.a_2.e(cell.showFrameOneAndGetDuration()), r4.a_2.D(() -> {
            playAndEnable(cell, slot, item1, item2);
        })));
        // Clearing it means a later buildRankList, which then reads the activity's data, does not
        // replay the reward.
        pendingRecord = null;
    }


    /**
     * Card showing progress toward the next reward level; clicking it opens WinRankDialog.
     */
    private static class ProgressCard extends q4.e {

        BeldeZaActivity manager = BeldeZaActivity.getInstance();

        ProgressCard() {
            super();
            s4.e background = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-jianglidi.png");
            ChildLayout.addBackground(this, background);
            s4.e progressBack = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-jianglidi-jindudi.png");
            ChildLayout.add(this, progressBack);
            ClaimProgress progress = manager.getCurrentProgress();
            // Targets the reward for the level after the current one; that slot's row is the goal
            // count.
            GridSlot slot = manager.findReward(progress.getLevel() + 1);
            FillBar progressBar = new FillBar(ResourceManager.loadTexture("images/ui/active/beldeZa/lsrank-jianglidi-jindutiao.png"), FillBar.Orientation.Horizon);
            // Fills the bar with the fraction of the goal reached: progress 30 against a row of 50
            // gives 0.6, and the label reads "30/50".
            progressBar.setProgress((float) progress.getProgress() / slot.getRow(), true);
            ChildLayout.add(this, progressBar);
            //小图标
            s4.e littleIcon = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png");
            ActorLayout.fitToWidth(littleIcon, 60);
            ChildLayout.addAlignedAt(this, littleIcon, 8, 30, 0);

            ItemCard cell = new ItemCard(slot.getTarget(), 70);
            ChildLayout.addAlignedAt(this, cell, 16, -30, 0);

            StyledLabel progressLabel = TextLabelBuilder.createStyledLabel(progress.getProgress() + "/" + slot.getRow(),
                20, q2.b_2.e, 1, Temp.color(88, 55, 19));
            ChildLayout.add(this, progressLabel);

            // When the level is already past the slot's col, the bar is filled and the label shows
            // the goal over itself.
            if (progress.getLevel() > slot.getCol()) {
                progressBar.setProgress(1, true);
                progressLabel.setText(slot.getRow() + "/" + slot.getRow());
            }


            g0(new ClickHandler() {
                @Override
                public void onClick(q4.b_2 button) {
                    new WinRankDialog().showAndAdd();
                }
            });
        }
    }

    /**
     * Leaderboard row with two background images and a level badge; it also gets a reward chest
     * once loadCell succeeds.
     */
    private static class RankItem extends ResultPopup {
        TreasureChest cell;
        TitledDialog owner;

        protected RankItem(ResultInfo info, boolean singleColor, TitledDialog owner) {
            super(info, singleColor, new String[]{
                "images/ui/active/beldeZa/lsrank-diban1.png",
                "images/ui/active/beldeZa/lsrank-diban2.png"});
            this.owner = owner;

        }

        @Override
        protected void addButtons() {
            s4.e button = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-diban1-1.png");
            // Level badge sprite, with an icon and a label holding info.getDistance() anchored to
            // it.
            content.addAt(button, 16, -130, 0);

            s4.e littleIcon = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png");
            ActorLayout.fitToWidth(littleIcon, 50);
            this.content.addChild(littleIcon);
            ActorLayout.anchorTo(littleIcon, button, 1, 8, 20, 0);


            StyledLabel levelLabel = TextLabelBuilder.createStyledLabel("" + info.getDistance(), 25, Temp.color(253, 253, 156), 1, Temp.color(18, 82, 41));

            this.content.addChild(levelLabel);

            ActorLayout.anchorTo(levelLabel, button, 1,
                16, -40, 0);

        }

        @Override
        public q4.b_2 getContinueButton() {
            return cell;
        }

        private static void centerOn(TreasureChest cell, ToolCard labelDialog) {
            // Takes the point at half of the chest's G0() and t0(), passes it through W0, and
            // snaps the reward card there with alignment 4.
            p3.m_2 center = cell.W0(new p3.m_2(cell.G0() * 0.5f, cell.t0() * 0.5f));
            labelDialog.snapTo(center, 4);
        }

        private void playDetail(TreasureChest cell, ItemBag bag) {
            // The reward card is attached to owner and gets a close listener on the chest; the
            // callback given to setCloseCallback recentres it on the chest.
            ToolCard.createAttached(owner, ToolCard.buildRewardPanel(bag)).addCloseListener(cell)
                .setCloseCallback(panel -> {
                    centerOn(cell, panel);
                });

        }

        public void loadCell() {
            // Rows with no reward entry for their rank get no chest.
            GridCell slot = dataManager.findEntry(info.getRank());

            if (slot == null) {
                return;
            }
            try {
                // The chest is built from the entry's row, fitted to this row's t0() minus 20, and
                // placed with alignment 16.
                TreasureChest frame = new TreasureChest(slot.getRow());
                ActorLayout.fitToSize(frame, t0() - 20);
                content.addAt(frame, 16, -20, 0);
                playDetail(frame, slot.getTarget());

                this.cell = frame;
            } catch (Exception exception) {
                Logger2.log(exception.getMessage());

            }
        }
    }
}
