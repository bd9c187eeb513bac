/*
 * iOS variant of the beginner-gift dialog, chosen by NoviceService.pop on iOS. It drops the no-ads
 * column and uses wider padding. It shows S.onlyOneGet as the description and arranges the three
 * items in a triangle. The hooks are overridden while the base constructor is still running, so
 * everything lands on the inherited background group.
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogNoviceIos extends DialogNovice {
    @Override
    protected void createAdd(Table table) {
        FixLabel add = UIU.lb("+", 90, UU.color(255, 255, 152));
        // Padding is 20 here versus 10 in the base dialog, to space out the shorter row.
        table.add(add).pad(20);
    }

    @Override
    protected void createBtn() {
        Btn btnOk = UIU.btnGreen(250, "$1.99");
        GroupUtil.addActor(background, btnOk, Align.bottom, Align.center, 0, 20);
        btnOk.setClick(actor -> {
            // Because this has static type DialogNoviceIos here, the buy(DialogNoviceIos) overload
            // is selected; both overloads behave the same way.
            NoviceService.buy(this);
        });
    }

    @Override
    protected void createCoinPipe(Table table) {
        Table tableCoinPipe = new Table();
        Actor coinPip = RM.image("images/ui/shop/gift/noviceGift/jingbidui.png");
        tableCoinPipe.add(coinPip).size(coinPip.getWidth(), coinPip.getHeight()).pad(10);
        tableCoinPipe.row();
        ItemRoundLabel itemCoin = new ItemRoundLabel(new ItemData(TypeItem.Coin, NoviceService.COIN),
                ItemRoundLabel.Layout.LEFT, 40, 40);
        itemCoin.getLabel().setFontScale(0.7f);
        itemCoin.getLabel().setFontColor(UU.color(255, 255, 152));
        itemCoin.relayout();
        itemCoin.getLabel().moveBy(10, 0);
        itemCoin.resize();
        tableCoinPipe.add(itemCoin).pad(10);

        // The outer pad(30) is the only layout difference from the base version of this method.
        table.add(tableCoinPipe).pad(30);
    }

    @Override
    protected void createContent() {
        Table table = new Table();
        createCoinPipe(table);
        createAdd(table);
        createItems(table);
        GroupUtil.addActor(background, table, Align.center);
    }

    @Override
    protected void createDescribe() {
        FixLabel describe = UIU.lb(S.onlyOneGet, 25,
                UU.color(254, 255, 154));
        GroupUtil.addActor(background, describe, Align.center, 0, -160);
    }

    @Override
    protected void createItems(Table table) {
        Table tableItems = new Table();
        ItemDatas proReward = NoviceService.getPropReward();
        for (int i = 0; i < 3; i++) {
            ItemContainLabel label = createItem(proReward.items.get(i));
            if (i == 0) {
                tableItems.add(label).pad(5).colspan(2);
                tableItems.row();
            } else {
                tableItems.add(label).pad(20);
            }

        }
        table.add(tableItems).pad(20);
    }
}
