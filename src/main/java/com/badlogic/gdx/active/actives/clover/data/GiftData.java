/*
 * Describes a purchasable clover gift pack. The config's price id serves as both the limit key and
 * the price, the limit type is fixed at 1 so purchases are counted, and every pack uses the
 * CloverGift SKU.
 */
package com.badlogic.gdx.active.actives.clover.data;

import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.shop.EnumSKU;

public class GiftData extends LimitData {

	private final int price;
	private final EnumSKU sku;
	private final ItemDatas rewardData;

	public GiftData(int priceId, int limit,String productId, ItemDatas rewardData) {
		super(priceId,1,limit);
		this.price = priceId;
		this.sku = EnumSKU.CloverGift;
		this.rewardData = rewardData;
	}


	public int getPrice() {
		return price;
	}

	public ItemDatas getRewardData() {
		return rewardData;
	}

	public EnumSKU getSku() {
		return sku;
	}
}
