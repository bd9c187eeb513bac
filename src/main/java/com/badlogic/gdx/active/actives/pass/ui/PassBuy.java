/*
 * Builds the purchase dialog for the pass: a framed box with a title, a row showing every card
 * reward, a row of instant rewards, and a buy button that hands this dialog to PassUiService.pay.
 * Item count labels in both rows are restyled through changeLabel, except time-buff instants, and
 * coin labels are then recentred at the bottom. GroupUtil first places the box in uiRoot, then is
 * retargeted to the box so each later actor is laid out inside it.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.active.actives.pass.services.PassDataService;
import com.badlogic.gdx.active.actives.pass.services.PassService;
import com.badlogic.gdx.active.actives.pass.services.PassUiService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.PropType;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class PassBuy extends BaseDialog {
    GroupUtil groupUtil;
    DialogBox dialogBox;

    PassBuy() {
        groupUtil = new GroupUtil(uiRoot);
        dialogBox = new DialogBox(790f, 520f, S.activatedReward, this);
        groupUtil.addActor(dialogBox, 0f, 15f);
        groupUtil.setGroup(dialogBox);

        Image image = RM.image("images/ui/active/pass/tubian.png");
        groupUtil.addActor(image);
        // The frame image is added after the box, so the title group is raised again to stay on
        // top of it.
        dialogBox.getTitleG().toFront();
        dialogBox.getLbTitle().resetSizeFill(240f, 40f);
        ActorUtil.align(dialogBox.getLbTitle(), Align.center);

        ImageLabel tiao = new ImageLabel(RM.image("images/ui/active/pass/tiaokuang.png")
                , LabelFactory.noBorder(S.reachedLevelClaim, 25, LabelFactory.LIGHT_BROWN));
        groupUtil.addActor(tiao, Align.top, 0f, -70f);
        Table reward = new Table();
        ItemDatas allCardRewards = PassDataService.getInstance().getPassData().getAllCardRewards();
        // Reorders the reward list in place for display: items A B C D E become A D C B E after
        // the first swap and A D E B C after the second. With fewer than five items Array.swap
        // throws.
        allCardRewards.items.swap(1, 3);
        allCardRewards.items.swap(2, 4);
        for (ItemData item : allCardRewards.items) {
            ItemContainLabel itemContainLabel = new ItemContainLabel(item, 65);
            changeLabel(itemContainLabel.getLabel());
            //金币居中
            if (item.getItem() == TypeItem.Coin) {
                ActorUtil.align(itemContainLabel.getLabel(), Align.center, Align.bottom, 0, 5);
            }
            reward.add(itemContainLabel).pad(7);
        }
        groupUtil.addActor(reward, Align.top, 0f, -185f);

        ImageLabel tiao2 = new ImageLabel(RM.image("images/ui/active/pass/tiaokuang.png")
                , LabelFactory.noBorder(S.youCanGetInstant, 25, LabelFactory.LIGHT_BROWN));
        groupUtil.addActor(tiao2, 0, -20f);

        ItemDatas instant = PassService.INSTANT_REWARDS;
        Table instantUI = new Table();
        for (ItemData item : instant.items) {
            ItemContainLabel itemContainLabel = new ItemContainLabel(item, 65);
            //时间buff不换
            if (item.getItem().getPropType() != PropType.TimeBuff) {
                changeLabel(itemContainLabel.getLabel());
            }
            //金币居中
            if (item.getItem() == TypeItem.Coin) {
                ActorUtil.align(itemContainLabel.getLabel(), Align.center, Align.bottom, 0, 5);
            }

            instantUI.add(itemContainLabel).pad(7);
        }
        groupUtil.addActor(instantUI, 0f, -100f);

        BtnLabel topUpBtn = BtnFactory.buyBtnGreen(999, 285, 85);
        // The price label is resized and recentred after the button is built, so its text sits
        // centred in a 110 by 45 area.
        topUpBtn.getLbTxt().resetSizeFill(110, 45);
        ActorUtil.align(topUpBtn.getLbTxt(), Align.center);
        topUpBtn.setClick(actor -> PassUiService.getInstance().pay(this));
        groupUtil.addActor(topUpBtn, Align.bottom, Align.center, 0, 12);
    }

    /**
     * Restyles one count label to pale yellow at half scale with a half-transparent black shadow
     * offset one pixel right and down. pack runs before the alignment so the label has its new
     * text size when it is pinned 5 pixels in from the bottom-right.
     */
    private void changeLabel(FixLabel comItemLabel) {
        comItemLabel.setFontColor(ColorUtil.color(254, 255, 150));
        comItemLabel.setFontScale(0.5f);
        Color shadowColor = ColorUtil.color(0, 0, 0);
        shadowColor.a = 0.5f;
        comItemLabel.setShadow(1, -1, shadowColor);
        comItemLabel.pack();
        ActorUtil.align(comItemLabel, Align.right, Align.bottomRight, 5, 5);
    }
}
