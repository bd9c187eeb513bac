/*
 * Shows the rose ranking in a dialog with a countdown at the bottom and a scroll pane that asks
 * the data service for rank data, showing a loading or failure group until rows arrive. On
 * success, showVictory builds one row per ranked user, adds chests to rows ranked 1 to 10, and
 * pins the player's own row under the pane. When the countdown reaches zero and the activity
 * service also reports the end, tryActiveClose closes the activity. For a player ranked 1 to 10 it
 * then animates the chest out of a row and claims that chest's rewards. The timer and showVictory
 * both call tryActiveClose, which waits until the pinned row exists.
 */
package com.badlogic.gdx.active.actives.roserank.ui;

import com.badlogic.gdx.active.actives.roserank.data.ChestData;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankActiveService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankDataService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.actors.ui.Chest;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.rank.RankRowAbstract;
import com.badlogic.gdx.actors.ui.rank.ScrollRank;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.api.NetRankUser;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class RoseRankDialog extends BaseDialog {

    ScrollRank scrollRankPane;
    /**
     * Set by the countdown once the remaining time is zero. tryActiveClose does nothing until it
     * is true.
     */
    public boolean isEnd=false;

    /**
     * addActor places into whichever group setGroup last chose. The loading and failure builders
     * re-point it to their own groups, so initContent points it back at dialogBox first.
     */
    GroupUtil groupUtil = new GroupUtil(uiRoot);
    DialogBox dialogBox;
    RoseRankDataService dataService;

    RoseRankDialog() {

        dataService = RoseRankDataService.getInstance();
        isRemoveWhenHide = true;


        Image bg = RM.image("images/ui/active/roseRank/bangdi.png");
        dialogBox = new DialogBox(bg, S.roseRanking, this);

        dialogBox.getTitleBox().remove();
        dialogBox.getTitleG().moveBy(0, -25);
        dialogBox.getLbTitle().setFontColor(ColorUtil.color(252, 251, 150));
        dialogBox.getBtnClose().moveBy(-100, -39);

        // dialogBox is anchored to uiRoot, then becomes the target for the timer and the pane
        // added below.
        groupUtil.addActor(dialogBox, Align.bottom);
        groupUtil.setGroup(dialogBox);

        ImageLabel timeLb = ImageLabelCommonFactory.countDown(lbCountDown -> {
            long nowTime = RoseRankActiveService.getInstance().getRemainingTime();
            // The isEnd check makes the close run only once. Later ticks keep the end text.
            if(nowTime == 0){
                if(!isEnd){
                    isEnd = true;
                    tryActiveClose();
                }
                lbCountDown.setText(S.end);
                return;
            }

            lbCountDown.setText(UU.timeDMS(nowTime));
        });


        groupUtil.addActor(timeLb, Align.bottom, 0, 17);


        initScrollRank();

        // The overridden request passes the pane itself to the data service as the callback, so
        // the result comes back through the pane's loading, failure or showVictory paths.
        scrollRankPane.request();
    }

    @SuppressWarnings("all")
    private void initContent() {
        groupUtil.setGroup(dialogBox);

        // Rows are added in the order the service returns users; nothing here sorts them.
        NetRankUser[] rankUsers = dataService.rankData().getRankUsers();
        RoseRankRow userRow = null;
        RoseRankRow rankShow =null;

        Table rankGroup = new Table();
        for (NetRankUser rankUser : rankUsers) {
            RankRowAbstract.RankData rankData = new RankRowAbstract.RankData(rankUser.getAvatar(), rankUser.getName(),
                rankUser.getRank(), rankUser.getScore1(), rankUser.getScore2(),rankUser.isVip1());


            // The player's entry produces two rows with the same data. rankShow goes into the
            // scrolling list, and userRow is the copy pinned below the pane.
            if (ANetMange.getInstance().isPlayerByUid(rankUser.getUid())) {
                userRow = new RoseRankRow(rankData, true,dialogBox);
                rankShow = new RoseRankRow(rankData, true,dialogBox);
                rankGroup.add(rankShow).pad(2).row();
            } else {
                RoseRankRow row = new RoseRankRow(rankData, false,dialogBox);
                rankGroup.add(row).pad(2).row();
            }
        }

        rankGroup.pack();
        rankGroup.top();
        scrollRankPane.setActor(rankGroup);

        // Chests are added in a second pass, after the table is packed and set in the pane.
        // loadChest sizes each chest from its row's height.
        for (Cell<?> cell : rankGroup.getCells()) {
            RoseRankRow row = (RoseRankRow) cell.getActor();
            row.loadChest();
        }

        // A player absent from the list gets a rank of -1 with the current level id and star count
        // as scores. That rank is outside 1..10, so it gets no chest, no in-list row is
        // registered, and tryRewardAnim returns early.
        if (userRow == null) {
            userRow = new RoseRankRow(new RankRowAbstract.RankData(UserService.getUserAvatarId(), UserService.getUserName(),
                -1,LevelM.playerCurrentLevelId(), LevelM.getNowStar(), VipService.getInstance().isVip()), true,dialogBox);
        }else{
            scrollRankPane.setUserRow(rankShow);
        }

        scrollRankPane.setUserRowShow(userRow);
        userRow.loadChest();
        groupUtil.addActor(userRow);
        // The pinned row sits over the bottom edge of the pane.
        ActorUtil.align(userRow, scrollRankPane, Align.bottom);
    }

    private void initScrollRank() {
        scrollRankPane = new ScrollRank() {
            @Override
            protected Group initGPLoading() {
                Group group = new Group();

                // Sized like dialogBox so the centred offsets match the dialog's layout.
                ActorUtil.reSizeByReference(group, dialogBox);

                RoseRankDialog.this.groupUtil.setGroup(group);

                FixLabel lbTips = LabelFactory.noBorder(S.loading, 40, UU.color(255, 255, 162));

                RoseRankDialog.this.groupUtil.addActor(lbTips, 0, 50);
                SkeletonActorExtend imgLoading = RM.loadSpine("images/ui/rank/loading.json");
                RoseRankDialog.this.groupUtil.addActor(imgLoading, 0, -40);


                imgLoading.playAnimation(0, true);
                return group;
            }

            @Override
            protected Group initGPFail() {
                Group g = new Group();

                ActorUtil.reSizeByReference(g, dialogBox);

                RoseRankDialog.this.groupUtil.setGroup(g);

                FixLabel loadFail = LabelFactory.noBorder(S.loadFail + "!", 40, UU.color(255, 255, 162));
                Btn btnRetry = new BtnLabel(CommonImageFactory.btnGreen(280.f, 80.f), LabelFactory.greenBtnFixLabel(S.retry, 100.f, 50.f));

                RoseRankDialog.this.groupUtil.addActor(loadFail, 0, 30);
                RoseRankDialog.this.groupUtil.addActor(btnRetry, 0, -60);


                // Retry reruns the pane's own load through ScrollRank.retry.
                btnRetry.setClick(this::retryLoad);

                return g;
            }

            @Override
            protected void showVictory() {
                // Also covers a countdown that ended before the data arrived: at that tick
                // tryActiveClose returned because no pinned row existed yet.
                initContent();

                tryActiveClose();
            }

            @Override
            public void clearContent() {

            }

            @Override
            public void request() {
                dataService.getRankData(this);
            }

            private void retryLoad(Actor actor) {
                retry();
            }
        };



        scrollRankPane.setSize(620,550);
        groupUtil.addActor(scrollRankPane, 0, -7);
        // The pane was added after the close button, so the button is raised back above it.
        dialogBox.getBtnClose().toFront();
    }

    private void tryRewardAnim() {
        int userRank = scrollRankPane.getUserRowShow().getRankData().getRank();
        // Only ranks 1 to 10 have chests.
        if (userRank > 10 || userRank < 1) return;

        // Input stays blocked until the chest's remove animation finishes and calls dialogUnBlock.
        dialogBlock();

        // For ranks 7 to 10 the pinned row's chest animates; for ranks 1 to 6 the in-list row's
        // chest does. The other row's chest is removed at the end. For example, rank 8 animates
        // the pinned row and removes the list row's chest.
        RankRowAbstract  animatedRow = userRank > 6 ? scrollRankPane.getUserRowShow() : scrollRankPane.getUserRow();
        RankRowAbstract  otherRow = userRank > 6 ? scrollRankPane.getUserRow():scrollRankPane.getUserRowShow();

        Chest nowSelectChest = (Chest) animatedRow.getRewardActor();
        // Empty actor covering the whole dialog; it is removed in the final callback.
        Actor taskerActor = new Actor();
        taskerActor.setSize(getWidth(), getHeight());
        groupUtil.addActor(taskerActor);

        // The chest's screen position is read after a 0.1 second delay.
        addAction(Actions.delay(0.1f, Actions.run(() -> {

            //get position
            Vector2 position =
                nowSelectChest.localToScreenCoordinates(new Vector2(nowSelectChest.getWidth() * 0.5f, nowSelectChest.getHeight() * 0.5f));

            // Moves the chest to dialogBox while keeping it on the same spot on screen. Its centre
            // is taken to screen space before the move, converted back to the chest's new local
            // space, then to dialogBox coordinates.
            dialogBox.addActor(nowSelectChest);
            nowSelectChest.screenToLocalCoordinates(position);
            nowSelectChest.localToParentCoordinates(position);
            nowSelectChest.setPosition(position.x, position.y, Align.center);

            ChestData chestData = RoseRankDataService.getInstance().getChestDataByRank(userRank);

            // Order: jump animation, reward claim, remove animation, then unblock, drop the cover
            // and remove the other row's chest.
            nowSelectChest.playJumpAnim(chest ->
                RewardU.claim(chestData.getRewards(), () -> {
                    chest.playChestRemoveAnim(()->{
                        dialogUnBlock();
                        taskerActor.remove();
                        otherRow.getRewardActor().remove();
                    });
                }));
        })));
    }

    public void tryActiveClose(){
        // Both the local timer flag and the activity service must report the end.
        if(!isEnd) return;

        if(!RoseRankActiveService.getInstance().isEnd()) return;
        // Rows not loaded yet: showVictory calls this again once they are.
        if (scrollRankPane.getUserRowShow() == null) return;

        // The activity is closed before the reward animation starts.
        RoseRankActiveService.getInstance().activeClose();

        tryRewardAnim();

    }
    /**
     * Row with the rose score on its right side. A chest is added only when loadChest runs for
     * ranks 1 to 10. The array passes two background image paths to the base class.
     */
    private static class RoseRankRow extends RankRowAbstract {
        Chest chest;
        DialogBox dialogBox;

        protected RoseRankRow(RankData rankData, boolean userDesc,DialogBox dialogBox) {
            super(rankData, userDesc, new String[]{"images/ui/active/roseRank/pu-di.png","images/ui/active/roseRank/landi.png"});
            this.dialogBox = dialogBox;
        }
        /**
         * The bubble listens on the chest and re-places itself at each update with its bottom at
         * the chest's screen centre.
         */
        private void showRewardBubble(Chest chest, ChestData chestList) {
            ItemDatas m = chestList.getRewards();
            int number = m.items.size;
            Bubble.setBubble(dialogBox, Bubble.addCommonTableShow(m))
                    .setListener(chest)
                    .setUpdatePosition(bubble -> positionBubble(chest,bubble));
        }

        private static void positionBubble(Chest chest,Bubble bubble) {
            bubble.setPositionScreen(
                    chest.localToScreenCoordinates(new Vector2(chest.getWidth() * 0.5f, chest.getHeight() * 0.5f)),
                    Align.bottom);
        }

        private void loadChest() {
            // If the chest lookup throws, the error is printed and the row stays without a chest,
            // so getRewardActor returns null.
            if (rankData.getRank() > 10 || rankData.getRank() < 1) return;
            try {

                ChestData chestData = RoseRankDataService.getInstance().getChestDataByRank(rankData.getRank());

                chest = new Chest(chestData.getBoxId());

                // The chest's width is set to the row height minus 20.
                ActorUtil.resizeByWidth(chest,getHeight()-20);
                groupUtil.addActor(chest, Align.right, -20, 0);

               showRewardBubble(chest,chestData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Actor getRewardActor() {
            return chest;
        }

        /**
         * A frame sits 130 from the right edge. A rose icon 10 taller than the frame is centred on
         * its left edge, and score1 is centred 40 inside its right edge.
         */
        @SuppressWarnings("all") @Override protected void initRight() {

            Actor bg = RM.image("images/ui/active/roseRank/pu-kuang.png");
            groupUtil.addActor(bg, Align.right, -130, 0);

            Image roseIcon = RM.image("images/ui/active/roseRank/rose-huaicon.png");
            ActorUtil.resizeByHeight(roseIcon,bg.getHeight() + 10);

            groupUtil.addActor(roseIcon);

            ActorUtil.align(roseIcon, bg, Align.center, Align.left, 20, 0);

            FixLabel score = LabelFactory.border(rankData.getScore1() + "", 25, UU.color(253, 253, 156), 1,UU.color(18, 82, 41));
            groupUtil.addActor(score);
            ActorUtil.align(score,bg,Align.center,Align.right,-40,0);


        }
    }
}
