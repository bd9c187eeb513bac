/*
 * Builds a purchase dialog for one TypeItem. It has a coin counter, a 501x492 box titled with the
 * item's name, a glow image holding the item's icon, a description panel and a green button priced
 * in coins. The price comes from ShopService.PropPrice.getPriceByTypeItem and is shown as a coin
 * label. Clicking the button calls ShopService.buyPropByCoin with the same item type.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.actors.ui.ItemRoundLabel;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.ShopService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogPropBuy extends BaseDialog {

    DialogBox dialogBox;

    public DialogPropBuy(TypeItem itemType) {
        UpperItemCountBox upperItemCountBox = new UpperItemCountBox();
        upperItemCountBox.coinBox();
        // The counter is positioned against uiRoot rather than the dialog, and the coin box
        // returned above is not kept.
        upperItemCountBox.updateThisBoxPos(uiRoot);
        uiRoot.addActor(upperItemCountBox);

        dialogBox = new DialogBox(501, 492, itemType.getName(), this);
        dialogBox.getLbTitle().setFontScale(0.5f);

        GroupUtil.addActor(uiRoot, dialogBox, Align.center);

        Image i_daoju = RM.image("images/ui/shop/propBuy/buy-daoju-beiguang.png");
        // The glow image is scaled to 300 px tall. The icon and the description panel are both
        // aligned to it, so it has to be placed first.
        ActorUtil.resizeByHeight(i_daoju, 300);

        GroupUtil.addActor(dialogBox, i_daoju, Align.top, 0, -5);

        // 道具图标
        ItemContainLabel itemContainLabel = new ItemContainLabel(new ItemData(itemType,3), 170, 170);
        itemContainLabel.getLabel().setFontScale(1.1f);
        itemContainLabel.getLabel().setFontColor(UU.color(254,254,146));
        itemContainLabel.getLabel().setBorder(1,UU.color(48,40,28));
        itemContainLabel.getLabel().moveBy(-10,0);

        dialogBox.addActor(itemContainLabel);
        ActorUtil.align(itemContainLabel, i_daoju, Align.center);

        // 道具描述
        Image daoju_diban = RM.image("images/ui/shop/propBuy/buy-daoju-miaosudi.png");
        dialogBox.addActor(daoju_diban);
        // The panel's top is aligned to the glow's bottom and then raised 40 px, so the panel
        // overlaps the lower 40 px of the glow image.
        ActorUtil.align(daoju_diban, i_daoju, Align.top, Align.bottom, 0, 40);

        FixLabel info = UIU.lbTxt(itemType.getInfo());
        dialogBox.addActor(info);
        info.setFontColor(UU.color(255,238,202));
        info.setFontScale(0.6f);
        // The text wraps at 80% of the panel width and is then centred on the panel.
        info.setWidth(daoju_diban.getWidth() * 0.8f);
        info.setWrap(true);
        ActorUtil.align(info,daoju_diban, Align.center);


        // 购买按钮
        createBtn(itemType);

    }

    private void createBtn(TypeItem itemType){
        // The button is a Group holding the green background and the price label. addActorAndSize
        // gives the group the background's 250x70 size before the label is centred in it.
        Group group = new Group();
        Actor btn = UIU.btnBoxBaseGreen(250,70);
        GroupUtil.addActorAndSize(group, btn);

        // The price label is an ItemData of the coin item whose count is the item's coin price, so
        // it shows the cost next to a coin icon.
        ItemData itemData = new ItemData(IM.coin(), ShopService.PropPrice.getPriceByTypeItem(itemType));
        ItemRoundLabel points = new ItemRoundLabel(itemData, ItemRoundLabel.Layout.LEFT, 40, 40);
        points.getLabel().setFontScale(0.6f);
        points.getLabel().setFontColor(UU.color(254,254,146));

        points.relayout();
        points.getLabel().moveBy(10,0);
        points.resize();

        GroupUtil.addActor(group, points, Align.center);

        GroupUtil.addActor(dialogBox, group, Align.bottom, Align.center, 0, 10);
        // The listener sits on the whole group, so a click on the background or on the label calls
        // buyPropByCoin; this handler does not close the dialog.
        group.addListener(BtnClickGray.setClick(()->
                        ShopService.getInstance().buyPropByCoin(itemType )
        ));
    }

}
