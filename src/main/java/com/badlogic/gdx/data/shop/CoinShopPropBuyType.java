/*
 * Lists the items sold for coins, each with its coin cost and the item and amount it grants.
 */
package com.badlogic.gdx.data.shop;

import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;

/**
 * 商店道具售卖
 */
public enum CoinShopPropBuyType {
    PropSP1(1350, TypeItem.SP1_LightningBall, 3), PropSP2(1500, TypeItem.SP2_Frozen, 3),
    PropPS3(1650, TypeItem.SP3_Recharge, 3), PropGP2(2100, TypeItem.GP2_Bomb, 3),
    PropGP1(2400, TypeItem.GP1_Thunder, 3), PropGP3(3000, TypeItem.GP3_Meteorolite, 3),
    Prop5(2550, TypeItem.Revive_Token, 3),
    Prop6(500, TypeItem.time_DoubleFireCoin, 30);

    public final int cost;
    public final ItemData itemData;

    /**
     * count is only kept inside the new ItemData; for example, Prop6 costs 500 and holds 30 of
     * time_DoubleFireCoin.
     */
    CoinShopPropBuyType(int cost, TypeItem typeItem, int count) {
        this.cost = cost;
        itemData = new ItemData(typeItem, count);
    }
}
