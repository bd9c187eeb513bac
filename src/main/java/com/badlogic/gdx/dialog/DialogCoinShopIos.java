/*
 * Builds a coin shop dialog. It has a close button, a nine-patch panel cut to 400 high and scaled
 * 1.2 about its centre, a title above the panel, a two-row grid of eight item offers and one coin
 * purchase box to the grid's right. Each offer box receives this dialog, and
 * btnBuyClickCoinExchangeProp is the purchase path. That path checks the balance, takes the coins,
 * records the spend, grants the item and uploads an event. childLayoutUpdateAndFlushDialog keeps
 * the panel centred.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.shop.CoinShopCoinBuyType;
import com.badlogic.gdx.data.shop.CoinShopPropBuyType;
import com.badlogic.gdx.dialog.parts.CoinBuyBox;
import com.badlogic.gdx.dialog.parts.CoinPropBox;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogCoinShopIos extends BaseDialog {

    Group dialogBox;
    CoinPropBox[] propBoxs;
    String pos = "shop";


    public DialogCoinShopIos() {
        isRemoveWhenHide = true;
        uiRoot.moveBy(0, -10);
        Actor closeBtn = UIU.btnClose(this);
        uiRoot.addActor(closeBtn);
        closeBtn.setPosition(uiRoot.getWidth() - 20, uiRoot.getHeight() - 10, Align.topRight);
        dialogBox = U.groupUntransform();
        Actor box = UU.groupAddSize(dialogBox, RM.imageNp("images/ui/active/luckycoin/shop-fenlandi.png", 850, 570, 15, 15, 15, 15));
        uiRoot.addActor(dialogBox);
        // The nine-patch is created 570 high and then cut to 400. Both the image and the group are
        // set, so later layout uses 400.
        box.setSize(box.getWidth(), 400);
        dialogBox.setSize(dialogBox.getWidth(), 400);
        dialogBox.setTransform(true);
        // The origin is set after the final size, so the 1.2 scale grows evenly from the panel's
        // centre.
        dialogBox.setOrigin(Align.center);
        dialogBox.setScale(1.2f);
        initContent();
    }

    private void initBoxLayout() {
        Table t = new Table();
        dialogBox.addActor(t);
        U.centerBy(t, dialogBox);
        t.moveBy(-85, 0);
        float pad = 0;
        // The two loops read enum values 0-3 and 4-7, so CoinShopPropBuyType needs at least eight
        // constants.
        propBoxs = new CoinPropBox[CoinShopPropBuyType.values().length];
        for (int i = 0; i < 4; i++) {
            t.add(initPropBox(CoinShopPropBuyType.values()[i])).pad(10f);
        }
        t.row();
        for (int i = 0; i < 4; i++) {
            Actor propBox = initPropBox(CoinShopPropBuyType.values()[i + 4]);
            t.add(propBox).pad(10f);
            // pad ends up as the width of the last second-row box. CoinBuyBox receives it together
            // with a height 30 below the panel (370).
            pad = propBox.getWidth();
        }

        CoinShopCoinBuyType coinType = CoinShopCoinBuyType.values()[0];
        CoinBuyBox cbb = new CoinBuyBox(coinType, pad, dialogBox.getHeight() - 30);
        dialogBox.addActor(cbb);
        // Puts the buy box's left edge at half the grid's preferred width plus 10 from the table's
        // x. It sits vertically at the table's middle.
        cbb.setPosition(t.getX() + t.getPrefWidth() * 0.5f + 10, t.getY() + t.getHeight() * 0.5f, Align.left);
    }

    private void initContent() {
        initTitle();
        initBoxLayout();
    }

    private CoinPropBox initPropBox(CoinShopPropBuyType type) {
        CoinPropBox box = new CoinPropBox(type.itemData, type.cost, this, 145, 175);
        box.btnCoin.resize(100, 30);
        Actor icon = box.btnCoin.getIcon();
        UU.resizeByHeight(icon, 20);
        // The coin icon sits 10 pixels in from the left, and the label is shifted 10 right to
        // clear it.
        icon.setPosition(10, box.btnCoin.getHeight() * 0.5f, Align.left);
        box.btnCoin.getLbTxt().moveBy(10, 0);
        box.btnCoin.setPosition(box.getWidth() * 0.5f, 7, Align.bottom);
        return box;
    }

    private void initTitle() {
        FixLabel lbTitle = UIU.lb(S.shop, 36, Color.WHITE);
        lbTitle.resetSizeFill(300, 36);
        GroupUtil.addActor(dialogBox, lbTitle, Align.top, Align.center, 0f, -23);
        lbTitle.setFontColor(UU.color(243, 245, 211));
        lbTitle.setBorder(2, UU.color(105, 33, 5));
        // Adds 0.4 to whatever font scale resetSizeFill chose.
        lbTitle.setFontScale(lbTitle.getFontScaleX() + 0.4F);
        // Moves the title 80 up from its -23 top inset, placing it above the panel's top edge.
        lbTitle.moveBy(0, 80);
    }

    public void btnBuyClickCoinExchangeProp(CoinPropBox box) {
        // With too few coins, only a tip is shown and nothing is deducted or granted.
        if (IM.getCoin() < box.cost) {
            UU.tips(S.needMoreCoin);
            return;
        }
        // 扣金币
        IM.coin().decrease(box.cost);
        ThinkingdataHelper.coinRecord(pos, false, box.cost);
        RewardU.claim(ItemDatas.of(box.itemData));
        UU.uploadTD("buyProp", "pos", pos, "prop", box.itemData.getItem().getUploadKey(), "count", box
                .itemData.getCount(), "coin", box.cost);
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox, this);
    }
}
