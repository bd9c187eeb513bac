/*
 * Supplies a debug panel builder for the clover event. It adds a header, a button that sets the
 * clover count from an integer input, and a button that removes every clover save key, calls
 * CloverDataService.getInstance, clears the limit map and flushes.
 */
package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.active.actives.clover.data.CloverSaveKey;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;

public class CloverDebugService {

	public static CallBackObj<Table> debugCall = table -> init(table);



	private static void init(Table total){
		DebugService.add(total, DebugService.createTag("四叶草活动"));

		DebugService.add(total, DebugService.createBtn("四叶草数量设置", () -> {
			DebugService.createInputPanelOfInt(total, "Amount", TypeItem.Clover::setCount);
		}));

		DebugService.add(total, DebugService.createBtn("活动数据清除", () -> {
			for(CloverSaveKey saveKey : CloverSaveKey.values()){
				CloverService.PREFERENCES.remove(saveKey.getSaveKey());
			}

			//重新初始化 干净的存档内容
			CloverDataService.getInstance();

			CloverDataService.limitMapClear();
			CloverService.PREFERENCES.flush();
		}));
		total.row();
	}


}
