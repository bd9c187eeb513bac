/*
 * Carries out clover event purchases: ad-rewarded sign-in claims, paid gift packs and
 * item-for-item shop slots. Each grants rewards through RewardU and records limited buys with
 * CloverDataService. It also stores when the shop was last opened, so the event icon's red dot can
 * check isOpenShopToday.
 */
package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.active.actives.clover.data.CloverSaveKey;
import com.badlogic.gdx.active.actives.clover.data.GiftData;
import com.badlogic.gdx.active.actives.clover.data.GridData;
import com.badlogic.gdx.active.actives.clover.data.LimitData;
import com.badlogic.gdx.active.actives.clover.ui.DialogCloverShop;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import java.util.Iterator;

public class CloverShopService {

	private static final SDLong openShopTime = new SDLong(CloverSaveKey.OPEN_SHOP_TIME.getSaveKey(), CloverService.PREFERENCES);


	/**
	 * After the ad completes, today's sign-in is marked as taken before the item is granted,
	 * recorded and counted in statistics.
	 */
	public static void adBuy(ItemData data, CallBack back) {
		PayM.ad("clover",() -> {
			CloverDataService.getInstance().frrClaim();

    		RewardU.claim("clover", "", ItemDatas.of(data),back);
    		RewardU.rewardRecord("clover", "gridId1", 1, true, ItemDatas.of(data));
    		CloverStatistics.onAdClaim();
		});
	}

	public static void buyGift(GiftData giftData, CallBack back) {
		PayM.buy("clover",giftData.getSku().sku,"CloverPack499",giftData.getPrice(),() -> {
			// The limit count is recorded only inside the claim callback, after the paid rewards
			// are granted, and then back runs.
			RewardU.claim("clover","",giftData.getRewardData(),() -> {
				setLimit(giftData);
				back.call();
			});
		},null,null);
	}

	public static void buyGrid(GridData grid, CallBack back) {
		ItemDatas costData = grid.getCostData();
		// 判断是否足够购买
		if(!isEnoughBuy(costData)){
			ItemData data = costData.items.get(0);
			if(isLack(data)){
				tip(data.getItem());
			}else{
				data = costData.items.get(1);
				tip(data.getItem());
			}
			return;
		}
		// 记录限制
		setLimit(grid);
		//执行消耗
		Iterator<ItemData> iterator = costData.items.iterator();
		// Costs are deducted only after the limit is recorded, and each cost item is reduced by
		// its own count.
		while(iterator.hasNext()){
			ItemData itemData = iterator.next();
			TypeItem item = TypeItem.ofId(itemData.getItem().getTypeId());
			item.decrease(itemData.getCount());
		}
		// 索要奖励
		RewardU.claim("clover", "", grid.getRewardData(), back);

		CloverStatistics.onGridBuy(grid);
	}

	private static boolean isEnoughBuy(ItemDatas costData){
		Iterator<ItemData> iterator = costData.items.iterator();
		while(iterator.hasNext()){
			ItemData data = iterator.next();
			if(isLack(data)) return false;
		}
		return true;
	}

	private static boolean isLack(ItemData data){
		int itemTypeId = data.getItem().getTypeId();
		int count = data.getCount();
		TypeItem typeItem = TypeItem.ofId(itemTypeId);
		// Lacking means strictly fewer held than needed; an equal count is enough.
		if(typeItem.getCount() < count){
			return true;
		}else{
			return false;
		}
	}

	/** 今日是否打开过商店 用以判断活动图标的红点 */
	public static boolean isOpenShopToday(){
		return UU.isToday(openShopTime.get());
	}

	/** 打开四叶草商店的UI */
	public static void openShop(){
		// Stamped before the dialog opens, so isOpenShopToday turns true at once.
		openShopTime.set(UU.timeNow()).flush();

		new DialogCloverShop().showUp();
	}

	private static void setLimit(LimitData limitData){
		if(CloverDataService.getInstance().isLimit(limitData))
			CloverDataService.getInstance().addCountOfLimit(limitData);
	}

	/**
	 * Any item other than Clover gets the lack-of-coins message.
	 */
	private static void tip(TypeItem item){
		if(item == TypeItem.Clover)
			UU.tips(S.lackOfClovers);
		else
			UU.tips(S.lackOfCoins);
	}

}
