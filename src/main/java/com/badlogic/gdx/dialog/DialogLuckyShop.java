/*
 * Builds a shop dialog with three parts: a coin counter with its add button hidden, a title with
 * an optional remove-ads line and a close button, and a scroll pane holding one Table. Gift packs
 * go into that table first as a single packed row, then coin packs as columns of two stacked
 * cards. Each card's price button calls ShopService.buy with the commodity and an order type; coin
 * packs combine BASE_COIN's type with their coin count. The dialog blocks the back key and is
 * removed when hidden.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.CoinBox;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.actors.ui.ItemRoundLabel;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.CommodityData;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.ShopService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogLuckyShop extends BaseDialog {

    CoinBox coinBox;
    /**
     * Shared by createGift and createBuyCoins; only add() is called on it and never row(), so
     * every group they add sits side by side in one row.
     */
    Table content = new Table();

    public DialogLuckyShop() {
        isBlockBackKey = true;
        setRemoveWhenHide(true);

        // The order matters: createGift runs before createBuyCoins, so the gift group is the first
        // cell of content and the coin columns follow it.
        createCoinBox();
        initTitle();
        createGift();
        createBuyCoins();

        ScrollPane pane = new ScrollPane(content);

        // The pane is 100 px shorter than the dialog and anchored at the bottom,
        // which leaves the top strip for the title.
        pane.setSize(getWidth(), getHeight() - 100);

        GroupUtil.addActor(uiRoot, pane, Align.bottom);
    }

    private void createBuyCoins(){

        // 上下两行排列购买金币
        CoinCommodityItem[] lbs = new CoinCommodityItem[2];

        // cnt counts the cards waiting in lbs. When it reaches 2, they are stacked in a two-row
        // Table that becomes one cell of content, and cnt resets to 0 so lbs is reused. Example:
        // five coin packs give columns (1,2) and (3,4), then a last column holding only the fifth.
        int cnt = 0;
        for (CommodityData coinCommodity : ShopService.getInstance().getCOIN_COMMODITY_LIST()) {

            CoinCommodityItem label = new CoinCommodityItem(coinCommodity);
            lbs[cnt++] = label;

            if (cnt > 1) {
                Table group = new Table();
                group.add(lbs[0]).pad(10);
                group.row();
                group.add(lbs[1]).pad(10);
                content.add(group);
                cnt = 0;
            }
        }

        // An odd count leaves one card in lbs[0], and that card gets its own single-cell column;
        // lbs[1] still holds the previous pair's card but is not read.
        if (cnt == 1) {
            Table group = new Table();
            group.add(lbs[0]).pad(10);
            content.add(group);
        }

    }

    /**
     * A card sized to its background image. It shows the coin amount of the commodity's first item
     * at the top, a coin icon in the centre and a green price button at the bottom.
     */
    private static class CoinCommodityItem extends Group {

        CoinCommodityItem(CommodityData commodityData) {
            // Only the first entry of the props items is used, so the list must hold at least one
            // entry. Its count is both displayed and combined into the order type on purchase.
            ItemData type = commodityData.getPropsData().items.get(0);

            Image diban = RM.image("images/ui/shop/shop/shop-coin-diban1.png");
            GroupUtil.addActorAndSize(this, diban);

            // 金币数量
            ItemRoundLabel itemRoundLabel = new ItemRoundLabel(type,
                                                               ItemRoundLabel.Layout.LEFT,
                                                               45,
                                                               45);
            itemRoundLabel.getLabel()
                          .setFontScale(0.7f);
            itemRoundLabel.getLabel()
                          .setFontColor(UU.color(253, 254, 153));
            itemRoundLabel.getLabel()
                          .setShadow(1, -1, UU.color(5, 4, 4));
            // relayout runs after the font scale and colour are set, so the layout reflects the
            // 0.7 scale. The label is then nudged 10 px right, and resize is given the same 10 px.
            itemRoundLabel.relayout();
            itemRoundLabel.getLabel()
                          .moveBy(10, 0);
            itemRoundLabel.resize(10, 0);
            GroupUtil.addActor(this, itemRoundLabel, Align.top, 0, -25);

            // 金币图标
            Image icoin = RM.image("images/ui/shop/shop/shop-coin-icon.png");
            GroupUtil.addActor(this, icoin, Align.center, 0, -5);

            // 价格按钮
            BtnLabel priceBtn = UIU.btnGreen(getWidth() - 20, 50, commodityData.getPriceStr());
            priceBtn.getLbTxt().setFontScale(0.5f);
            GroupUtil.addActor(this, priceBtn, Align.bottom, 0, 15);

            priceBtn.setClick(actor -> buyCoinPack(commodityData, type, actor));

        }

        private static void buyCoinPack(CommodityData commodityData,
                                        ItemData type,
                                        Actor actor) {
            // The second argument is BASE_COIN's type joined with the pack's coin count by +, so
            // each coin pack size produces its own order type.
            ShopService.getInstance()
                       .buy(commodityData, ShopService.OrderType.BASE_COIN.type + type.getCount());
        }

    }

    /**
     * A card sized to its background: a coin-pile image near the top, a ribbon with the gift name
     * under it, then the pack's item labels and a buy button at the bottom.
     */
    private static class GiftCommodityItem extends Group {


        GiftCommodityItem(CommodityData commodityData){
            Image     diban     = RM.image("images/ui/shop/shop/shop-gift-diban1.png");
            GroupUtil.addActorAndSize(this, diban);
            Image img1 = RM.image("images/ui/shop/shop/shop-jinbidui1.png");
            GroupUtil.addActor(this, img1, Align.top, 0, -40);
            Image img2 = RM.image("images/ui/shop/shop/shop-caidai1.png");
            FixLabel title = UIU.lb(commodityData.getCommodityName(),
                                          25,
                                          UU.color(199, 78, 12));
            // img2 is aligned to img1 before title is aligned to img2, so the name ends up centred
            // on the ribbon and raised 3 px; reversing the two align calls would centre it on the
            // ribbon's old position.
            GroupUtil.addActors(this, new Actor[]{img2, title});
            ActorUtil.align(img2, img1, Align.center, Align.bottom, 0, -10);
            ActorUtil.align(title, img2, Align.center, 0, 3);

            // addItemLabels anchors its tables below img2, so it must run after img2 has been
            // aligned.
            addItemLabels(commodityData.getPropsData(), img2);

            createBuyButton(commodityData);

        }

        private void createBuyButton(CommodityData commodityData){
            BtnLabel buy = UIU.btnGreen(getWidth()-60, 60, commodityData.getPriceStr());
            GroupUtil.addActor(this, buy, Align.bottom, 0, 20);
            buy.setClick(actor -> buyGift(commodityData, actor));
        }

        /**
         * Splits the pack's items. Coin entries go into group as round labels side by side; every
         * other item goes into itemsgroup with 10 px padding. group is placed 20 px below the
         * ribbon, and itemsgroup 10 px below group.
         */
        private void addItemLabels(ItemDatas list, Image lb) {

            Table group      = new Table();
            Table itemsgroup = new Table();

            int cnt = 0;
            for (ItemData itemData : list.items) {
                if (itemData.getItem() == TypeItem.Coin) {

                    ItemRoundLabel _lb = new ItemRoundLabel(itemData, ItemRoundLabel.Layout.LEFT, 60, 60);
                    _lb.getLabel().setFontScale(0.7f);
                    _lb.getLabel().setFontColor(UU.color(253, 254, 153));
                    _lb.relayout();
                    _lb.getLabel().moveBy(10, 0);
                    _lb.resize(10, 0);
                    _lb.getLabel().setShadow(1, -1, UU.color(5, 4, 4));
                    group.add(_lb);

                } else {
                    ItemContainLabel _lb = new ItemContainLabel(itemData, 60, 60);
                    _lb.getLabel().setFontColor(UU.color(254, 255, 151));
                    _lb.getLabel().setBorder(1, UU.color(5, 4, 4));
                    itemsgroup.add(_lb).pad(10);
                    cnt++;

                    // Only the third non-coin item starts a new row, and cnt is never reset, so
                    // items from the fourth onward share the second row. Example: six items give
                    // rows of 3 and 3, and seven give 3 and 4.
                    if (cnt == 3) {
                        itemsgroup.row();
                    }
                }
            }

            // pack sizes both tables to their content, so the align calls below work with their
            // real heights.
            group.pack();
            itemsgroup.pack();

            GroupUtil.addActors(this, new Actor[]{group, itemsgroup});

            ActorUtil.align(group, lb, Align.top, Align.bottom, 0, -20);
            ActorUtil.align(itemsgroup, group, Align.top, Align.bottom, 0, -10);

        }

        private static void buyGift(CommodityData commodityData, Actor actor) {
            ShopService.getInstance()
                       .buy(commodityData, ShopService.OrderType.BASE_NATIVE_GIFT.type);
        }
    }

    private void createGift() {

        Table group = new Table();

        // 礼品包
        for (CommodityData commodityData : ShopService.getInstance().getGIFT_COMMODITY_LIST()) {

            GiftCommodityItem giftcommodity = new GiftCommodityItem(commodityData);
            // All gift cards go into a single row with 10 px padding, and the packed group becomes
            // one cell of content.
            group.add(giftcommodity).pad(10);
        }


        group.pack();

        // add group
        content.add(group);
    }

    private void createCoinBox() {
        // 金币区域
        UpperItemCountBox upperItemCountBox = new UpperItemCountBox();
        // The coin box is kept in a field, and hideBtnAdd removes its add button in this dialog.
        coinBox = upperItemCountBox.coinBox();
        coinBox.hideBtnAdd();
        // The counter is positioned against this dialog, while DialogPropBuy passes uiRoot
        // instead.
        upperItemCountBox.updateThisBoxPos(this);
        uiRoot.addActor(upperItemCountBox);
    }

    private void initTitle(){
        FixLabel label = UIU.lb(S.shop, 60, UU.color(250, 249, 0));
        GroupUtil.addActor(uiRoot, label, Align.top,0, -10);

        FixLabel rmLB = UIU.lb(S.buyRemoveADs, 25, UU.color(254, 254, 151));
        uiRoot.addActor(rmLB);
        // The subtitle's top edge is placed 5 px below the title's bottom edge.
        ActorUtil.align(rmLB, label, Align.top, Align.bottom, 0, -5);

        // The line is visible only on Android and only when MainGame.instance.isBuyer() returns
        // false.
        rmLB.setVisible(!MainGame.instance.isBuyer() && OSUtils.isAndroid());

        Btn btn_close = BtnFactory.closeBtn(this);
        GroupUtil.addActor(uiRoot, btn_close, Align.topRight, -10, -10);

    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {
    }

}
