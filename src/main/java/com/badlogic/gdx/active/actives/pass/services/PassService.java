/*
 * Static pieces shared by the pass: the preferences store, the rewards granted on purchase, the
 * start and buy level records, analytics and a debug panel. checkSku handles a delivered purchase
 * by SKU. It marks the pass as paid, grants the instant rewards and then shows the pass dialog,
 * stores the buy level and reports the payment. record sends a summary when the event ends,
 * measuring levels from the stored start level. debugCall adds buttons that clear all pass data or
 * set the pass level.
 */
package com.badlogic.gdx.active.actives.pass.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.pass.data.PassSaveKey;
import com.badlogic.gdx.active.actives.pass.ui.PassDialog;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;

public class PassService {
	public static final int LIFE_MAX = 8;
	public static final String TAG = "goldenPass";

	/**
	 * Every pass save key lives in this one store, which clearSaveData empties key by key.
	 */
	public static final Preferences PREFERENCES = SaveU.FActiveBase();


	/**
	 * Granted on purchase both by checkSku and by PassUiService.pay.
	 */
	public static ItemDatas INSTANT_REWARDS = ItemDatas.of(new ItemData[]{
			ParseUtil.parseItemData("1", "1000"), ParseUtil.parseItemData("14", "30"), ParseUtil.parseItemData("15", "30"), ParseUtil.parseItemData("16", "30")
			, ParseUtil.parseItemData("5", "1"), ParseUtil.parseItemData("4", "1"), ParseUtil.parseItemData("6", "1")});


	public static boolean checkSku(String orderId, String sku) {
		// Any other SKU returns false with nothing changed.
		if (EnumSKU.PassBuy.sku.equals(sku)) {
			PassDataService.getInstance().recordBuy();
			// isNeedPLayPay is set inside the reward callback, before the new dialog is built and
			// shown.
			RewardU.claim(INSTANT_REWARDS, () -> {
				PassDataService.getInstance().isNeedPLayPay = true;
				new PassDialog().showUp();
			});
			buyLevel.set(LevelM.playerCurrentLevelId()).flush();
			UU.uploadReward("DELIVE", INSTANT_REWARDS, "sku", sku,"type","pass");
			// The amount 999 matches the one passed to PayM.buy in PassUiService.
			ThinkingdataHelper.pay(orderId, 999, sku, sku,"pass");
			return true;
		}
		return false;
	}


	public static final SDInt startLevel = new SDInt(PassSaveKey.RECORD_START_LEVEL.getSaveKey(), PREFERENCES);
	public static final SDInt buyLevel = new SDInt(PassSaveKey.RECORD_BUY_LEVEL.getSaveKey(), PREFERENCES);

	public static CallBackObj<Table> debugCall = table -> {
		DebugService.add(table, DebugService.createTag("通行证活动"));
		table.row();
		DebugService.add(table, DebugService.createBtn("活动数据清除", () -> {
			PassActiveService.getInstance().clearSaveData();
			// Besides the preferences, this also clears the PASS_HEART time item and refreshes the
			// life box.
			IM.debugClearTimeItem(TypeItem.PASS_HEART);
			LayerMain.I().getLifeBox().updateShow();
		}));
		table.row();
		DebugService.add(table, DebugService.createBtn("通行证等级设置", () -> {
			DebugService.createInputPanelOfInt(table, "level", PassDataService.getInstance()::debugSetLevel);
		}));

	};

	public static void record(int currentLevel) {
		HashMap<String, Object> map = new HashMap<>();

		int start = startLevel.get();

		// -1 means never bought and makes buyLevelNum -1; e.g. start 20, end 45, bought at 30
		// gives numLevel 25 and buyLevelNum 10.
		int buyLevel = PassService.buyLevel.get(-1);
		map.put("startLevel", start);
		map.put("endLevel", currentLevel);
		map.put("numLevel", currentLevel - start);
		map.put("buyLevelNum", buyLevel != -1 ? buyLevel - start : -1);
		ThinkingdataHelper.T().track(TAG, map);
	}
}
