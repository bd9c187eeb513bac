/*
 * Dialog that lists the main ranking inside a ScrollRank pane whose state decides what is shown: a
 * loading group, a failure group with a retry button, or the rank rows. request passes this dialog
 * to MainRankService.updateRankData, which answers through loadVictory or loadFail; the VICTORY
 * state leads to showVictory and so to initContent. Every builder (dialog box, loading group,
 * failure group) retargets the shared groupUtil, so each one sets the group it needs before adding
 * actors. Once content exists, top and bottom buttons fade in briefly while the user pans far from
 * either end.
 */
package com.badlogic.gdx.module.rank.ui;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.rank.RankRowAbstract;
import com.badlogic.gdx.actors.ui.rank.ScrollRank;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.rank.services.MainRankService;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.api.NetRankUser;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class MainRankDialog extends BaseDialog {
    ScrollRank scrollRankPane;
    /**
     * Starts on the dialog's uiRoot; the constructor later points it at dialogBox.
     */
    GroupUtil groupUtil = new GroupUtil(uiRoot);
    DialogBox dialogBox;
    BtnLabel imageLabelTop;
    BtnLabel imageLabelBottom;


    public MainRankDialog() {


        MainRankService.getInstance().setRankDialog(this);
        Image bg = RM.image("images/ui/rank/rank-dadiban.png");
        dialogBox = new DialogBox(bg, S.ranking, this);
        dialogBox.getTitleBox().remove();
        dialogBox.getTitleG().moveBy(0, -25);
        dialogBox.getLbTitle().setFontColor(ColorUtil.color(252, 251, 150));
        dialogBox.getBtnClose().moveBy(-15, -39);


        groupUtil.addActor(dialogBox, Align.bottom);
        // From here on, plain addActor calls go into dialogBox.
        groupUtil.setGroup(dialogBox);

        initScrollRank();

        // The retry button in the failure group makes this same call.
        scrollRankPane.retry();
    }

    private void initScrollRank() {
        scrollRankPane = new ScrollRank() {
            @Override
            public void clearContent() {
                imageLabelTop.remove();
                imageLabelBottom.remove();
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                // The buttons exist only after initContent, hence the null checks before passing
                // on the pan state and scroll offset.
                if (state == State.VICTORY && imageLabelBottom != null && imageLabelTop != null) {
                    tryShowTopBottomBtn(isPanning(), getScrollY());
                }
            }

            private void retryLoad(Actor actor) {
                retry();
            }

            @Override
            protected Group initGPFail() {
                Group group = new Group();
                ActorUtil.reSizeByReference(group, dialogBox);
                // Retargets the shared groupUtil so the label and button land in this group;
                // initContent points it back afterwards.
                groupUtil.setGroup(group);
                FixLabel fl = LabelFactory.noBorder(S.loadFail + "!", 40, UU.color(255, 255, 162));
                Btn btn = new BtnLabel(CommonImageFactory.btnGreen(280, 80), LabelFactory.greenBtnFixLabel(S.retry, 100, 50));
                groupUtil.addActor(fl, 0, 30);
                groupUtil.addActor(btn, 0, -60);
                btn.setClick(actor -> retryLoad(actor));
                return group;
            }

            @Override
            protected Group initGPLoading() {
                Group group = new Group();
                ActorUtil.reSizeByReference(group, dialogBox);
                groupUtil.setGroup(group);
                FixLabel fl = LabelFactory.noBorder(S.loading, 40, UU.color(255, 255, 162));
                groupUtil.addActor(fl, 0, 50);
                SkeletonActorExtend asak = RM.loadSpine("images/ui/rank/loading.json");
                groupUtil.addActor(asak, 0, -40);
                asak.playAnimation(0, true);
                return group;
            }

            @Override
            protected void showVictory() {
                initContent();
            }

            @Override
            public void request() {
                MainRankService.getInstance().updateRankData(MainRankDialog.this);
            }
        };
        scrollRankPane.setSize(620, 550);
        groupUtil.addActor(scrollRankPane, 0, -7);
        // Brought to the front so the pane, added after it, does not cover the close button.
        dialogBox.getBtnClose().toFront();
    }

    private void initContent() {
        // The loading or failure builders may have left groupUtil pointing at their own groups, so
        // it is pointed back at dialogBox before the pinned row and buttons are added.
        groupUtil.setGroup(dialogBox);
        Table t = new Table();
        MainRankRow playerRow = null;
        MainRankRow userRowShow = null;
        for (NetRankUser rankUser : MainRankService.getInstance().getRankUsers()) {
            RankRowAbstract.RankData rankData = new RankRowAbstract.RankData(rankUser.getAvatar(), rankUser.getName(), rankUser.getRank(), rankUser.getScore1(), rankUser.getScore2(), rankUser.isVip1());
            // The player's entry gets two rows built from the same data: one goes into the scroll
            // table, the other is the copy pinned at the pane's bottom.
            if (ANetMange.getInstance().isPlayerByUid(rankUser.getUid())) {
                playerRow = new MainRankRow(rankData, true);
                userRowShow = new MainRankRow(rankData, true);
                t.add(playerRow).pad(2).row();
            } else {
                MainRankRow row = new MainRankRow(rankData, false);
                t.add(row).pad(2).row();
            }
        }
        t.top();
        t.pack();
        scrollRankPane.setActor(t);
        // If the player is absent, the pinned row uses rank -1, the current level id as score1 and
        // the star count as score2, matching the level and stars that MainRankRow displays.
        if (playerRow == null) {
            // player is not in the list: show a row built from local data
            RankRowAbstract.RankData playerRankData = new RankRowAbstract.RankData(UserService.getUserAvatarId(), UserService.getUserName(), -1, LevelM.playerCurrentLevelId(), LevelM.getNowStar(), VipService.getInstance().isVip());
            userRowShow = new MainRankRow(playerRankData, true);
        } else {
            // setUserRow is only given a row that lives inside the table.
            scrollRankPane.setUserRow(playerRow);
        }
        scrollRankPane.setUserRowShow(userRowShow);

        groupUtil.addActor(userRowShow);
        ActorUtil.align(userRowShow, scrollRankPane, Align.bottom);

        imageLabelTop = createBtn(S.top, Align.top);
        imageLabelTop.setClick(actor -> {
            scrollRankPane.setScrollPercentY(0);
        });
        imageLabelBottom = createBtn(S.bottom, Align.bottom);
        imageLabelBottom.setClick(actor -> {
            scrollRankPane.setScrollPercentY(1);
        });

    }

    /**
     * Visible, fade in over 1 s, hold for 5 s, fade out over 1 s, then hidden: about 7 s in all.
     */
    private SequenceAction addShowAction() {
        return Actions.sequence(Actions.visible(true), Actions.fadeIn(1), Actions.delay(5), Actions.fadeOut(1), Actions.visible(false));
    }

    private BtnLabel createBtn(String string, int align) {
        Image down = RM.image("images/ui/rank/huidi.png");
        ActorUtil.resizeByScale(down, 0.7f);
        BtnLabel downB = new BtnLabel(down, LabelFactory.noBorder(string, 25, Color.WHITE));
        groupUtil.addActor(downB);
        ActorUtil.align(downB, scrollRankPane, align);
        // Starts hidden and fully transparent, so the first fadeIn begins from alpha 0.
        downB.setVisible(false);
        downB.getColor().a = 0;
        return downB;
    }

    private void tryShowTopBottomBtn(boolean isPanning, float scrollY) {
        // Only reacts while the user is dragging the pane.
        if (!isPanning) {
            return;
        }

        if (imageLabelTop == null || imageLabelBottom == null) {
            return;
        }
        // A button still running its sequence is not restarted, so each one shows for its full
        // cycle.
        if (!imageLabelTop.hasActions()) {
            // Example: with a pane height of 550, the top button appears once scrollY passes 550,
            // more than one pane height down.
            if (scrollY > scrollRankPane.getHeight()) {
                imageLabelTop.addAction(addShowAction());
            }
        }
        if (!imageLabelBottom.hasActions()) {
            // With getMaxY 2000 and height 550, the bottom button appears while scrollY is below
            // 1450, more than one pane height from the end.
            if (scrollY < scrollRankPane.getMaxY() - scrollRankPane.getHeight()) {
                BtnLabel asd = imageLabelBottom;
                asd.addAction(addShowAction());
            }
        }
    }

    public void loadFail() {
        scrollRankPane.setState(ScrollRank.State.ERROR);
    }

    public void loadVictory() {
        scrollRankPane.setState(ScrollRank.State.VICTORY);
    }

    /**
     * This is a static nested class, so groupUtil here is the row's own inherited one, not the
     * dialog's.
     */
    private static class MainRankRow extends RankRowAbstract {

        MainRankRow(RankData rankData, boolean isPlayer) {
            super(rankData, isPlayer, new String[]{"images/ui/rank/rank-diban1.png", "images/ui/rank/rank-diban2.png"});
        }

        @Override
        protected void initRight() {
            // score1 is shown as a level number, and score2 is shown next to a star.
            addLevelLabel(rankData.getScore1());
            addScoreBox(rankData.getScore2());
        }

        private void addLevelLabel(int level) {
            Table t = new Table();
            t.add(LabelFactory.noBorder(S.level, 24, UU.color(82, 75, 55))).row();
            t.add(LabelFactory.border(level + "", 25, UU.color(253, 253, 156), 1, UU.color(18, 82, 41)));
            t.pack();
            groupUtil.addActor(t, Align.right, Align.center, -200, 0);

        }

        private void addScoreBox(int score) {
            Group scoreBoxGroup = new Group();
            // Targeting the new group first lets addActorAndSize size it to the background image,
            // so its width is known for the label offset.
            groupUtil.setGroup(scoreBoxGroup);
            groupUtil.addActorAndSize(RM.image(isPlayer ? "images/ui/rank/rank-diban-shujudi2.png" : "images/ui/rank/rank-diban-shujudi.png"));
            Image star = RM.image("images/ui/rank/ty-star.png");
            groupUtil.addActor(star, Align.left, Align.center, 10, 0);
            FixLabel numlabel = LabelFactory.border(score + "", 25, UU.color(253, 253, 156), 1, UU.color(18, 82, 41));
            // The label's right edge sits 40% of the box width in from the right; for a 200 px box
            // that is 80 px.
            groupUtil.addActor(numlabel, Align.right, Align.center, -scoreBoxGroup.getWidth() * 0.4f, 0);
            // Switches back to the row before adding the box at its right edge, 20 px in.
            groupUtil.setGroup(this);
            groupUtil.addActor(scoreBoxGroup, Align.right, -20, 0);
        }

    }
}
