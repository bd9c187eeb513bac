/*
 * Dialog that presents the beginner gift: a coin pile, a no-ads badge and three item rewards, with
 * a buy button. The constructor builds the frame, close button, title and limit text onto
 * background, then calls createContent, createDescribe and createBtn. These hooks are protected so
 * DialogNoviceIos can override them to change the layout. Buying goes through NoviceService.buy,
 * which closes the dialog after a successful payment.
 */
package com.badlogic.gdx.gift.novice;

import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.actors.ui.ItemRoundLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogNovice extends BaseDialog {
    /**
     * Dialog name shared by every instance; it holds the localized beginner-pack string.
     */
    public static String Name = S.BeginnerPack;
    /**
     * Root group sized to the frame image. Every hook attaches its actors here, and overrides in
     * subclasses rely on it being set before the constructor body runs.
     */
    Group background = new Group();

    public DialogNovice() {
        Image img = RM.image("images/ui/shop/gift/noviceGift/dikuang.png");
        GroupUtil.addActorAndSize(background, img);
        GroupUtil.addActor(uiRoot, background, Align.center);
        Btn btnClose = new Btn(RM.image("images/ui/common/ty-close.png"));
        GroupUtil.addActor(background, btnClose, Align.topRight, -10, -25);
        // backCall(true) is the same close path that NoviceService.buy uses after payment.
        btnClose.setClick(actor -> {
            backCall(true);
        });
        FixLabel titleLabel = UIU.lbTitle(S.BeginnerPack);
        titleLabel.setFontScale(0.7f);
        titleLabel.setFontColor(UU.color(254, 254, 152));
        GroupUtil.addActor(background, titleLabel, Align.top, 0, -15);

        FixLabel limitTimes = UIU.lb(S.onlyOne, 30,
                UU.color(255, 247, 17));
        GroupUtil.addActor(background, limitTimes, Align.center, 0, 165);

        // These hooks run inside this constructor, so subclass overrides execute before any
        // subclass field initializers and may only use state set up here.
        createContent();
        createDescribe();
        createBtn();
    }

    protected void createAdd(Table table) {
        FixLabel add = UIU.lb("+", 90, UU.color(255, 255, 152));
        table.add(add).pad(10);
    }

    protected void createBtn() {
        // The price text is a literal, independent of NoviceService.PRICE (199 cents), so the two
        // must be changed together.
        Btn btnOk = UIU.btnGreen(250, "$1.99");
        GroupUtil.addActor(background, btnOk, Align.bottom, Align.center, 0, 20);
        btnOk.setClick(actor -> {
            // Since this has static type DialogNovice here, the buy(DialogNovice) overload is
            // chosen.
            NoviceService.buy(this);
        });
    }

    /**
     * Builds one column with the coin-pile image above a coin icon labelled with
     * NoviceService.COIN (3000).
     */
    protected void createCoinPipe(Table table) {
        Table tableCoinPipe = new Table();
        Actor coinPip = RM.image("images/ui/shop/gift/noviceGift/jingbidui.png");
        tableCoinPipe.add(coinPip).size(coinPip.getWidth(), coinPip.getHeight()).pad(10);
        tableCoinPipe.row();

        ItemRoundLabel itemCoin = new ItemRoundLabel(new ItemData(TypeItem.Coin, NoviceService.COIN),
                ItemRoundLabel.Layout.LEFT, 40, 40);
        itemCoin.getLabel().setFontScale(0.7f);
        itemCoin.getLabel().setFontColor(UU.color(255, 255, 152));
        // The label is shifted 10 px right after relayout has positioned it, and resize follows so
        // the item is sized after that shift.
        itemCoin.relayout();
        itemCoin.getLabel().moveBy(10, 0);
        itemCoin.resize();
        tableCoinPipe.add(itemCoin).pad(10);

        table.add(tableCoinPipe);
    }

    /**
     * No row() is called, so the columns sit side by side: coins, "+", no-ads, "+", items.
     */
    protected void createContent() {
        Table table = new Table();
        createCoinPipe(table);
        createAdd(table);
        createNoAd(table);
        createAdd(table);
        createItems(table);
        GroupUtil.addActor(background, table, Align.center);
    }

    protected void createDescribe() {
        FixLabel describe = UIU.lb(S.getRewardByAd, 25,
                UU.color(254, 255, 154));
        GroupUtil.addActor(background, describe, Align.center, 0, -160);
    }

    protected ItemContainLabel createItem(ItemData itemData) {
        ItemContainLabel itemLabel = new ItemContainLabel(itemData, 60, 60);
        itemLabel.getLabel().setFontColor(UU.color(254, 255, 153));
        itemLabel.getLabel().setBorder(1, UU.color(0, 1, 0));
        return itemLabel;
    }

    /**
     * Reads indices 0 to 2 of getPropReward, which currently yields exactly three items; fewer
     * would make get(i) fail. Each item is placed on its own row, giving a vertical stack.
     */
    protected void createItems(Table table) {
        Table tableItems = new Table();
        ItemDatas proReward = NoviceService.getPropReward();
        for (int i = 0; i < 3; i++) {
            tableItems.add(createItem(proReward.items.get(i))).pad(5);
            tableItems.row();
        }
        table.add(tableItems).pad(5);
    }

    protected void createNoAd(Table table) {
        Table tableAdsNo = new Table();
        Actor noAd = RM.image("images/ui/shop/gift/noviceGift/noads.png");
        tableAdsNo.add(noAd).size(noAd.getWidth(), noAd.getHeight());
        FixLabel noAdText = UIU.lb(S.removeAd, 25, UU.color(255, 255, 152));
        tableAdsNo.row();
        tableAdsNo.add(noAdText);
        table.add(tableAdsNo);
    }
}
