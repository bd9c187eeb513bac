/*
 * Shows a modal reward screen and credits the rewards as soon as it is built. The constructor
 * stores the rewards and callback, builds a full-size content group, and through initDialogBox
 * adds a title, the reward icons and an OK button. After that it adds each reward's count to its
 * item, so the grant does not wait for the player. Each reward appears as an icon that scales in
 * over a spinning backdrop. Pressing OK runs the callback and then closes the dialog with
 * backCall.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class ClaimDialog extends BaseDialog {
    //奖励item
    ItemDatas reward;
    BtnLabel btnClaim;
    Group dialogBox;
    Group itemG;
    // 領取逻辑
    CallBack rewardDoneCallBack;

    public ClaimDialog(ItemDatas rewards, CallBack rewardDoneCallBack) {
        reward = rewards;
        this.rewardDoneCallBack = rewardDoneCallBack;
        isBlockBackKey = true;
        mask.getColor().a = 0.9f;
        dialogBox = U.groupUntransform();
        dialogBox.setSize(getWidth(), getHeight());
        uiRoot.addActor(dialogBox);
        // dialogBox must already be sized and attached here, because initDialogBox places the
        // title and button from dialogBox's width and height.
        initDialogBox();

        // 自动add到背包
        for (ItemData itemData : reward.items) {
            // Crediting happens in the constructor, not in claimAndHide, so the items are granted
            // even if the callback or button never runs.
            itemData.getItem().increase(itemData.getCount());
        }
    }

    /**
     * 展示奖励元素
     */
    protected void addShowItems() {
        itemG = U.groupUntransform();
        // The width is capped at four columns of 205: 2 items give 410 and 7 items give 820.
        float width = Math.min(4, reward.items.size) * 205f;
        itemG.setSize(width, 260);
        dialogBox.addActor(itemG);
        itemG.setPosition(getWidth() / 2, getHeight() / 2 + 35, Align.center);

        for (int i = 0; i < reward.items.size; i++) {
            ItemData d = reward.items.get(i);

            Group g = U.groupUntransform();
            g.setSize(115, 115);

            Actor actor = UIUtils.getImage("images/ui/game/victory/win-beiguang.png");
            UU.resizeByHeight(actor, 190);
            actor.setOrigin(Align.center);
            g.addActor(actor);
            U.centerBy(actor, g);
            // A random start angle keeps several backdrops from spinning in step.
            actor.setRotation(RandomUtil.rand(0, 360f));

            actor.addAction(Actions.forever(Actions.rotateBy(360f, 6f)));

            ItemContainLabel item = new ItemContainLabel(d, 90);
            item.setTransform(true);
            item.setOrigin(Align.center);
            item.getLabel().setBorder(1, UU.color(64.0f, 20f, 7f));
            g.addActor(item);
            U.centerBy(item, g);

            item.setScale(0);
            // The item grows from 0 to 1.2 over 0.2s and stays slightly enlarged.
            item.addAction(Actions.scaleTo(1.2f, 1.2f, 0.2f));

            // Inserting at index 0 puts each new cell first, so the cells end up in reverse reward
            // order.
            itemG.addActorAt(0, g);

            actor.setScale(0);
            actor.addAction(Actions.scaleTo(1, 1, 0.1f));
        }
        GameRES.Sound.playExtraScoreSE();
        // 行数
        int row = itemG.getChildren().size / 6 + (itemG.getChildren().size % 6 != 0 ? 1 : 0);
        if (row > 1) {
            itemG.setHeight(120 * 3);
            itemG.setY(getHeight() / 2, Align.center);
        }
        LayoutU.splitChildHorizon(itemG, row);
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox, this);
    }

    protected void claimAndHide() {
        if (rewardDoneCallBack != null) {
            // The callback runs before backCall, while the dialog is still showing.
            rewardDoneCallBack.call();
        }
        backCall(true);
    }

    protected void initDialogBox() {
        // 标题
        FixLabel lbTitle = UIU.lbCombo(S.YouGet);
        dialogBox.addActor(lbTitle);
        U.resizeLabel(lbTitle);
        lbTitle.setPosition(dialogBox.getWidth() / 2, dialogBox.getHeight() - 150, Align.center);

        addShowItems();

        // 领取按钮
        btnClaim = UIU.btnGreen(S.ok);
        dialogBox.addActor(btnClaim);
        btnClaim.setPosition(dialogBox.getWidth() / 2, 90, Align.center);
        btnClaim.setClick(actor -> {
            claimAndHide();
        });
    }
}
