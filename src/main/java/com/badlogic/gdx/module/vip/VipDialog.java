/*
 * Builds the VIP purchase dialog inside a DialogBox: a countdown line at the top, six benefit rows
 * on the left and three buy buttons (week, month, year) on the right. One GroupUtil acts as a
 * shared placement cursor, so each builder points it at its target group before adding actors. The
 * countdown label is refreshed by a repeating action that reads VipService. After a purchase, a
 * label showing the bought day count flies onto the countdown, and the refresh action restarts
 * when the label lands. Showing the dialog and refreshing its layout hand off to VipService, which
 * clears the tip state and attempts the daily claim.
 */
package com.badlogic.gdx.module.vip;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class VipDialog extends BaseDialog {
    FixLabel vipTime;
    DialogBox dialogBox;
    /**
     * Starts out targeting uiRoot, and initDialogBox relies on that to add the box itself. Every
     * later setGroup call moves this cursor for all following addActor calls, so a builder that
     * switches to its own group must switch back to dialogBox afterwards.
     */
    GroupUtil groupUtil = new GroupUtil(uiRoot);
    VipService vipService = VipService.getInstance();

    /**
     * The order matters: the box must exist and be added to uiRoot before the cursor moves to it,
     * and vipTime must exist before any button callback can touch it.
     */
    VipDialog() {
        isRemoveWhenHide = false;
        initDialogBox();
        groupUtil.setGroup(dialogBox);
        initTimeShow();
        initShow();
        initBtn();

    }

    /**
     * Sets the text at once so the label never shows stale text while waiting for the first tick.
     * Each call adds a new loop, so callers clear vipTime's actions first to avoid running two
     * loops at the same time.
     */
    private void addTimeAction() {
        if (vipService.isVip()) {
            vipTime.setText(UU.timeDMS(vipService.getRemainTime()));
        } else {
            vipTime.setText(S.noVip);
        }
        // Re-evaluates every 0.2 seconds, so the label switches to S.noVip by itself once the VIP
        // time runs out.
        vipTime.addAction(new TimeLoopAction(0.2f) {
            @Override
            public void loopCall() {
                if (vipService.isVip()) {
                    vipTime.setText(UU.timeDMS(vipService.getRemainTime()));
                } else {
                    vipTime.setText(S.noVip);
                }
            }
        });
    }

    /**
     * Clears the countdown loop so the text stays still during the flight; the Actions.run step
     * adds the loop back when the label arrives.
     */
    private void buyAnim(Integer day) {
        vipTime.clearActions();
        // The centre of vipTime is converted into dialogBox space once, before the flight starts.
        // The flying label lives in dialogBox, so both positions share one coordinate system.
        Vector2 target = vipTime.localToAscendantCoordinates(dialogBox, new Vector2(vipTime.getWidth() * 0.5f, vipTime.getHeight() * 0.5f));

        Actor actor = LabelFactory.noBorder(day + S.day, 27, ColorUtil.color(36, 254, 2));
        groupUtil.setGroup(dialogBox);
        groupUtil.addActor(actor);
        actor.setOrigin(Align.center);
        actor.setScale(0);
        // Takes 1.0 s in all: the label pops to scale 1.2 over 0.35 s, settles to 1 over 0.15 s,
        // drops 100 units over 0.2 s, flies to the countdown centre over 0.3 s, restarts the
        // timer, and then removes itself.
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.35f),
                Actions.scaleTo(1, 1, 0.15f),
                Actions.moveBy(0, -100, 0.2f, Interpolation.fastSlow),
                Actions.moveToAligned(target.x, target.y, Align.center, 0.3f, Interpolation.slowFast),
                Actions.run(() -> addTimeAction()),
                Actions.removeActor()
        ));
    }

    /**
     * Each button is its own Group sized to its background image. The cursor is left pointing at
     * that group, which is why initBtn resets it.
     */
    private Group createBuyBtn(String bgPath, String deadTimeName, int priceCen, Color color, VipService.Buy_Time_Enum buyEnum) {
        Group group = new Group();
        groupUtil.setGroup(group);
        groupUtil.addActorAndSize(RM.image(bgPath));
        LabelFactory labelFactory = new LabelFactory();

        FixLabel lb = labelFactory.createBoldFont(deadTimeName, 43).setFontColor(ColorUtil.color(250, 250, 0)).setShadow(0, -2, Color.BLACK).finish();
        groupUtil.addActor(lb, 0, 30);

        // The price is given in hundredths: 799 becomes 7.99 and is shown as "$ 7.99".
        FixLabel value = labelFactory.createBoldFont(StringUtil.format("$ %.2f", priceCen / 100f), 32)
                .setFontColor(ColorUtil.color(247, 254, 210))
                .setBorder(1, color)
                .finish();

        groupUtil.addActor(value, 0, -20);

        // On payment success VipService first calls the clearActions callback, which stops the
        // countdown loop. After the rewards are claimed it calls buyAnim with the package's day
        // count, and buyAnim later restarts the loop.
        group.addListener(BtnClickGray.setClick(() -> vipService.buy(buyEnum, () -> vipTime.clearActions(), () -> buyAnim(buyEnum.getDay()))));
        return group;
    }

    /**
     * Builds a row with the icon 15 units and the text 80 units from the left edge of the row
     * background. The static GroupUtil calls used here leave the shared cursor untouched.
     */
    private Group createLineShow(Actor ima, String s) {
        Group group = new Group();
        Image tiaoKuang = RM.image("images/ui/vip/tiaokuang.png");
        GroupUtil.addActorAndSize(group, tiaoKuang);
        GroupUtil.addActor(group, ima, Align.left, 15, 0);
        FixLabel fixLabel = new LabelFactory().createFont(s, 25).finish();
        GroupUtil.addActor(group, fixLabel, Align.left, 80, 0);
        return group;
    }

    private void initBtn() {
        Table table = new Table();
        table.add(createBuyBtn("images/ui/vip/lvdi.png","1 Week",799, ColorUtil.color(100, 125, 7), VipService.Buy_Time_Enum.WEEK)).padBottom(25).row();
        table.add(createBuyBtn("images/ui/vip/landi.png","1 Month",1999, ColorUtil.color(7, 63, 108), VipService.Buy_Time_Enum.MONTH)).padBottom(25).row();
        table.add(createBuyBtn("images/ui/vip/hongdi.png","1 Year",9999, ColorUtil.color(110, 12, 23), VipService.Buy_Time_Enum.YEAR));
        table.pack();
        // createBuyBtn left the cursor on the last button group, so it is pointed back at
        // dialogBox before the table is placed.
        groupUtil.setGroup(dialogBox);
        groupUtil.addActor(table, Align.right, -45, -20);
    }

    private void initDialogBox() {
        dialogBox = new DialogBox();
        // Assigned before init so that the title background path is in place when init runs.
        dialogBox.titleBoxPath = "images/ui/vip/biaotidi.png";
        dialogBox.init(RM.image("images/ui/vip/diban.png"), S.vip, this);
        // The title is enlarged by 0.1 over its current scale and then re-centred.
        dialogBox.getLbTitle().setFontScale(dialogBox.getLbTitle().getFontScaleX() + 0.1f);
        ActorUtil.align(dialogBox.getLbTitle(), Align.center);
        FixLabel lb = dialogBox.getLbTitle();
        lb.setFontColor(ColorUtil.color(255, 247, 41));
        lb.setBold(0.05f);
        groupUtil.addActor(dialogBox);
    }

    private void initShow() {
        Table table = new Table();
        Actor daoJu = RM.image("images/ui/vip/daojudui.png");
        //金色名字
        Group goldGroup = new Group();
        UserService.Avatar avatar = new UserService.Avatar(1).setSelect(true);

        // The avatar is scaled to the height of the daoJu icon, and the coin and revive icons to 6
        // units less, so that all rows line up.
        ActorUtil.resizeByHeight(avatar, daoJu.getHeight());
        GroupUtil.addActorAndSize(goldGroup, avatar);
        GroupUtil.addActor(goldGroup, new LabelFactory().createFont(S.name, 15).setBorder(1, ColorUtil.color(208, 43, 0)).setFontColor(ColorUtil.color(255, 225, 0)).finish(), Align.bottom);
        //幸运币
        Image xinYunBi = RM.image("images/ui/active/luckycoin/shop-xinyunbi-icon.png");
        ActorUtil.resizeByHeight(xinYunBi, daoJu.getHeight() - 6);

        //复活币
        Image randomHelp = RM.image(TypeItem.Revive_Token.getIconPath());
        ActorUtil.resizeByHeight(randomHelp, daoJu.getHeight() - 6);

        table.add(createLineShow(goldGroup, S.goldName + "!")).padBottom(15).row();
        table.add(createLineShow(daoJu, S.randomProp1 + "!")).padBottom(15).row();
        table.add(createLineShow(xinYunBi, S.everyday1000Coin + "!")).padBottom(15).row();
        table.add(createLineShow(randomHelp, S.reviveCoinVip + "!")).padBottom(15).row();
        table.add(createLineShow(RM.image("images/ui/vip/noads.png"), S.noIntersititialAds + "!")).padBottom(15).row();
        table.add(createLineShow(RM.image("images/ui/vip/wushipin.png"), S.skipAdEveryday + "!")).padBottom(15).row();
        table.pack();
        // Uses the cursor that the constructor set to dialogBox, so this must run before anything
        // moves the cursor elsewhere.
        groupUtil.addActor(table, Align.left, 63, -24);
    }

    private void initTimeShow() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(5);
        horizontalGroup.addActor(RM.image("images/ui/common/ty-daojishi-icon.png"));
        horizontalGroup.addActor(LabelFactory.i().createBoldFont(S.vipTime + ":", 25).setFontColor(ColorUtil.color(255, 228, 0)).finish());
        vipTime = LabelFactory.i().createBoldFont(S.noVip, 27).setFontColor(ColorUtil.color(36, 254, 2)).finish();
        // Starts the countdown loop when the dialog is built, not when it is shown.
        addTimeAction();
        horizontalGroup.addActor(vipTime);
        horizontalGroup.pack();
        groupUtil.addActor(horizontalGroup, Align.top, 0, -50);
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {
        // Runs tryClaim on every layout refresh. It returns early once today's claim is recorded,
        // or when the player is not VIP or the network flag is false.
        super.childLayoutUpdateAndFlushDialog();
        vipService.tryClaim();
    }

    @Override
    public void layoutUpdateAndFlushDialog() {
        super.layoutUpdateAndFlushDialog();
    }

    @Override
    protected void showDone() {
        // Hands off to VipService once the show transition is done, which resets the tip state and
        // the first-pop flag.
        super.showDone();
        vipService.openDialog();
    }

}
