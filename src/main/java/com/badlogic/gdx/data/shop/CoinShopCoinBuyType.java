/*
 * Lists the coin packs on sale, each with its price, the store SKU it is bought through and the
 * coins it grants; CoinFree has no SKU and grants 100 coins.
 */
package com.badlogic.gdx.data.shop;

import java.util.concurrent.TimeUnit;

public enum CoinShopCoinBuyType {
    CoinFree(0,null, 100),Coin1(199,EnumSKU.ShopCoin199,1000), Coin2(799,EnumSKU.ShopCoin799,5000),
    Coin3(1499,EnumSKU.ShopCoin1499,10000), Coin4(2999,EnumSKU.ShopCoin2999,25000),
    Coin5(5499,EnumSKU.ShopCoin5499,50000), Coin6(9999,EnumSKU.ShopCoin9999,100000);

    public final int price;
    public final EnumSKU ESKU;
    public final int coinCount;

    @SuppressWarnings("all")
    CoinShopCoinBuyType(int price, EnumSKU ESKU, int coinCount) {
        this.price = price;
        this.ESKU = ESKU;
        this.coinCount = coinCount;
    }

    /**
     * Thirty minutes, i.e. 1,800,000 ms.
     */
    public static final long FREE_COLD_TIME = TimeUnit.MINUTES.toMillis(30);
    public static final int FREE_COIN_RANDMAX = 200;
}
