package rank;

import com.badlogic.gdx.constants.S;

import animation.AnimationActor;

import app.menu.AvatarManager;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import app.ui.BaseDialog;

import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;

import app.game.api.GameManager;

import game.model.ItemBag;

import layout.ColorUtils;
import layout.Layout;
import layout.LayoutUtils;

import app.settings.TitledDialog;

import gamedata.PlayerInfo;

import app.core.LevelManager;
import app.core.ResourceManager;

import app.screen.base.ResultPopup;
import app.screen.base.ResultScreen;

import reward.RankReward;

import rose.activity.RoseActivityManager;
import rose.activity.RoseRankManager;

import s4.e;
import s4.p_2;

import app.ads2.ChanceUtils;
import app.ads2.Temp;

import app.vip.VipManager;

import app.brarato.FrameData;
import app.ui2.PositionedNode;
import app.ui2.ToolCard;
import app.ui2.TreasureChest;

/**
 * Shows the rose ranking, loaded asynchronously through an anonymous ResultScreen: onStart asks
 * RoseRankManager for the list, and the screen switches between loading, error and result views.
 * On success, onVictory builds the rows and tries to claim a reward. A timer badge counts down and
 * also triggers the claim at zero. The claim runs as a chain: lock input, add a blocker, move the
 * chest into the title bar, open it, claim the items, close it, then unlock.
 */
public class RankPanel extends BaseDialog {

    /**
     * Assigned in initContent; the constructor depends on that, because it calls onStart right
     * after.
     */
    ResultScreen resultScreen;

    /**
     * Set by updateTimer when time runs out, or by RoseRankScene when the panel is opened after
     * the activity ended. tryClaimReward does nothing until this is true.
     */
    public boolean claimStarted = false;

    Layout layout = new Layout(this.content3);
    RoseRankManager rankManager = RoseRankManager.getInstance();
    TitledDialog titleBar;

    RankPanel() {
        super();

        this.closeOnHide = true;

        e bangdi = ResourceManager.createSpriteActor("images/ui/active/roseRank/bangdi.png");

        this.titleBar = new TitledDialog(bangdi, S.roseRanking, this);
        titleBar.show().c1();
        titleBar.getContentGroup().Y0(0, -25);
        titleBar.getTitleLabel().setColor(ColorUtils.rgb(252, 251, 150));
        titleBar.getCloseButton().Y0(-100, -39);

        layout.addWithAlign(titleBar, 4);
        layout.addActor(titleBar);

        FrameData timer = CoinBadgeFactory.createCallbackBadge(this::updateTimer);
        layout.addAligned(timer, 4, 0, 17);

        this.initContent();

        // Must follow initContent, since resultScreen is null until then.
        this.resultScreen.onStart();
    }

    /**
     * Makes one RankItem per listed player. The player's own entry gets two items from the same
     * data: secondItem stays in the list, and subItem is pinned below it. If the player is not in
     * the list, subItem is a stand-alone row with rank -1 built from local avatar, level and star
     * data. It gets no chest, because badges need rank 1 to 10. The result panel is always
     * subItem; the panel is set only when the player is listed.
     */
    private void loadRankItems() {
        layout.addActor(titleBar);

        p_2 items = new p_2();

        PlayerInfo[] lst = rankManager.getRankList().getItems();

        RankItem subItem = null, secondItem = null;
        for (PlayerInfo info : lst) {
            var data = new ResultPopup.ResultInfo(info.getAvatar(),
                    info.getName(),
                    info.getRank(),
                    info.getPrimaryScore(),
                    info.getSecondaryScore(),
                    info.isVip());
            // If several entries match the player, the last match wins both subItem and
            // secondItem.
            if (GameManager.getInstance().isSelf(info.getUid())) {
                subItem = new RankItem(data, true, titleBar);
                secondItem = new RankItem(data, true, titleBar);
                items.r2(secondItem).h(2).p();
            } else {
                items.r2(new RankItem(data, false, titleBar)).h(2).p();
            }
        }
        items.q2();
        items.G2();
        this.resultScreen.addContent(items);

        // Each cell's actor is cast to RankItem, which holds because the loop above adds only
        // RankItems.
        for (Object cell : items.D2()) {
            ((RankItem) ((s4.b_2) cell).f()).loadRankBadge();
        }

        if (secondItem == null) {
            subItem = new RankItem(
                    new ResultPopup.ResultInfo(AvatarManager.getAvatarId(),
                            AvatarManager.getPlayerName(),
                            -1,
                            LevelManager.getFirstUnpassed(),
                            LevelManager.getTotalStars(),
                            VipManager.getInstance().isVip()),
                    true,
                    titleBar);
        } else {
            this.resultScreen.setPanel(secondItem);
        }

        this.resultScreen.setResultPanel(subItem);
        // Gives the pinned row its chest. For the unlisted case (rank -1) this does nothing, and
        // getContent stays null.
        subItem.loadRankBadge();
        layout.add(subItem);

        LayoutUtils.anchor(subItem, this.resultScreen, 4);
    }

    private void initContent() {
        (this.resultScreen = new ResultScreen() {
            private void onRetry(q4.b_2 actor) {
                this.restart();
            }

            @Override
            public void onClose() {
            }

            // Fills the title bar with a failure label and a retry button; retry calls restart on
            // the same screen.
            @Override
            protected q4.e createErrorView() {
                q4.e root = new q4.e();
                LayoutUtils.fit(root, RankPanel.this.titleBar);
                RankPanel.this.layout.addActor(root);
                StyledLabel text = TextLabelBuilder.createLabel(S.loadFail + "!", 40, Temp.color(255, 255, 162));
                RepeatButton retry = new PositionedNode(IconFactory.createMarker(280, 80), TextLabelBuilder.createPlainLabel(S.retry, 100, 50));
                RankPanel.this.layout.addAt(text, 0, 30);
                RankPanel.this.layout.addAt(retry, 0, -60);
                retry.setListener(this::onRetry);
                return root;
            }

            // Shows a loading label over a looping animation until the rank request finishes.
            @Override
            protected q4.e createLoadingView() {
                q4.e root = new q4.e();
                LayoutUtils.fit(root, RankPanel.this.titleBar);
                RankPanel.this.layout.addActor(root);
                StyledLabel loading = TextLabelBuilder.createLabel(S.loading, 40, Temp.color(255, 255, 162));
                RankPanel.this.layout.addAt(loading, 0, 50);
                AnimationActor spine = ResourceManager.createAnimation("images/ui/rank/loading.json");
                RankPanel.this.layout.addAt(spine, 0, -40);
                spine.setLoop(0, true);
                return root;
            }

            @Override
            public void onStart() {
                RankPanel.this.rankManager.requestRank(this);
            }

            // Covers the case where the activity ended before the list arrived: tryClaimReward
            // returned early then because the result panel was null, and it runs again here.
            @Override
            protected void onVictory() {
                RankPanel.this.loadRankItems();
                RankPanel.this.tryClaimReward();
            }
        }).A1(620, 550);
        this.layout.addAt(this.resultScreen, 0, -7);
        this.titleBar.getCloseButton().O1();
    }

    /**
     * Only a remaining time of exactly 0 counts as finished here. claimStarted makes the claim
     * attempt happen once, while the label shows the end text on every later call.
     */
    private void updateTimer(StyledLabel label) {
        long remainingTime = RoseActivityManager.getInstance().getRemainingTime();

        if(remainingTime == 0) {
            if (!claimStarted) {
                claimStarted = true;
                tryClaimReward();
            }
            label.setText(S.end);
            return;
        }
        label.setText(Temp.formatTime(remainingTime));
    }

    /**
     * Last step of the claim chain: input is unlocked, then c1 is applied to the blocker and to
     * the other row's chest.
     */
    private void finishClaim(q4.b_2 blocker, ResultPopup otherPopup) {
        unlockInput();
        blocker.c1();
        otherPopup.getContent().c1();
    }

    private void closeChest(TreasureChest chest, q4.b_2 blocker, ResultPopup otherPopup) {
        chest.close(() -> finishClaim(blocker, otherPopup));
    }

    /**
     * Runs when the chest is opened: the reward's items are claimed, and the chest is closed
     * afterwards.
     */
    private void claimChestReward(RankReward reward, q4.b_2 blocker, ResultPopup otherPopup, TreasureChest chest) {
        ChanceUtils.claim(reward.getTexture(), () -> closeChest(chest, blocker, otherPopup));
    }

    /**
     * Converts the chest's centre with W0 before moving it into the title bar, then reapplies that
     * point, so the chest stays where it was on screen. The reward is looked up again by rank for
     * the open listener.
     */
    private void moveChestToDialog(TreasureChest chest, int rank, q4.b_2 blocker, ResultPopup otherPopup) {
        // move the chest into the title bar while keeping its on-screen position
        p3.m_2 center = chest.W0(new p3.m_2(chest.G0() * 0.5F, chest.t0() * 0.5F));
        titleBar.P1(chest);
        chest.j1(center);
        chest.V0(center);
        chest.u1(center.a, center.b, 1);
        RankReward reward = RoseRankManager.getInstance().getFrame(rank);
        chest.setOpenListener(opened -> claimChestReward(reward, blocker, otherPopup, opened));
    }

    /**
     * The rank comes from the pinned row. A rank of 1 to 10 can only come from the listed data, so
     * the panel and both chests exist here. For ranks 1 to 6 the chest is taken from the list row;
     * for 7 to 10 it is taken from the pinned row. For example, at rank 3 the list row's chest is
     * animated and the pinned row's chest is the other one finished at the end.
     */
    private void playRewardAnimation() {
        int rank = resultScreen.getResultPanel().getInfo().getRank();
        if (rank <= 10 && rank >= 1) {
            lockInput();
            ResultPopup source = rank > 6 ? resultScreen.getResultPanel() : resultScreen.getPanel();
            ResultPopup otherPopup = rank <= 6 ? resultScreen.getResultPanel() : resultScreen.getPanel();
            TreasureChest chest = (TreasureChest) source.getContent();
            // full-size cover over the dialog while the chest is animated
            q4.b_2 blocker = new q4.b_2();
            blocker.A1(G0(), t0());
            layout.add(blocker);
            e0(r4.a_2.f(0.1F, r4.a_2.D(() -> moveChestToDialog(chest, rank, blocker, otherPopup))));
        }
    }

    /**
     * There are three gates: the claim has started, the activity has ended, and the list has
     * loaded. The activity data is cleared before the animation begins.
     */
    public void tryClaimReward() {
        if (!claimStarted) {
            return;
        }
        if (!RoseActivityManager.getInstance().isEnded()) {
            return;
        }
        // The rank list has not loaded yet. onVictory runs the claim once it has.
        if (resultScreen.getResultPanel() == null) {
            return;
        }
        RoseActivityManager.getInstance().clearData();
        playRewardAnimation();
    }

    /**
     * One ranking row. Ranks 1 to 10 get a reward chest, which is also what getContent returns,
     * and every row shows the player's distance next to a rose icon.
     */
    private static class RankItem extends ResultPopup {

        TreasureChest display;
        TitledDialog titleBar;

        protected RankItem(ResultInfo data, boolean isSelf, TitledDialog titleBar) {
            super(data, isSelf, new String[]{"images/ui/active/roseRank/pu-di.png", "images/ui/active/roseRank/landi.png"});
            this.titleBar = titleBar;
        }

        /**
         * Attaches a reward card listing the chest's items to the title bar. When the card closes,
         * placeIcon snaps it back to the chest's centre.
         */
        private void showRankIcon(TreasureChest image, RankReward reward) {
            ItemBag texture = reward.getTexture();
            int count = texture.items.size;
            ToolCard.createAttached(titleBar, ToolCard.buildRewardPanel(texture))
                    .bindTo(image)
                    .setCloseCallback(card -> placeIcon(image, card));
        }

        private static void placeIcon(TreasureChest imageIcon, ToolCard toolCard) {
            toolCard.snapTo(imageIcon.W0(new p3.m_2(imageIcon.G0() * 0.5f, imageIcon.t0() * 0.5f)), 4);
        }

        /**
         * Any failure while building the chest is printed and swallowed. display then stays null,
         * and so does getContent.
         */
        private void loadRankBadge() {
            if (this.info.getRank() <= 10 && this.info.getRank() >= 1) {
                try {

                    RankReward reward = RoseRankManager.getInstance().getFrame(this.info.getRank());
                    this.display = new TreasureChest(reward.getFrameImage());

                    LayoutUtils.place(this.display, this.t0() - 20);
                    this.content.addAligned(this.display, 16, -20, 0);

                    showRankIcon(this.display, reward);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public q4.b_2 getContent() {
            return this.display;
        }

        @Override
        protected void addButtons() {
            StyledLabel r;
            e rose;
            q4.b_2 area = ResourceManager.createSpriteActor("images/ui/active/roseRank/pu-kuang.png");
            this.content.addAligned(area, 16, -130, 0);
            rose = ResourceManager.createSpriteActor("images/ui/active/roseRank/rose-huaicon.png");
            // The rose icon is scaled from the frame's height plus 10.
            LayoutUtils.scale(rose, area.t0() + 10);
            this.content.add(rose);
            LayoutUtils.align(rose, area, 1, 8, 20, 0);
            r = TextLabelBuilder.createStyledLabel("" + this.info.getDistance(), 25,
                    Temp.color(253, 253, 156),
                    1.0f,
                    Temp.color(18, 82, 41)
            );
            this.content.add(r);
            LayoutUtils.align(r, area, 1, 16, -40, 0);
        }
    }

}
