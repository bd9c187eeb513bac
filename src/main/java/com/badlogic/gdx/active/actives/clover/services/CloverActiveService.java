/*
 * Drives the clover event's lifecycle as a lazily created singleton. openSave wipes the event's
 * save keys, marks the state ONGOING and stores an end time keepDay days ahead, then makes
 * CloverDataService initialize. The event counts as ongoing while the state is ONGOING and that
 * end time is still in the future. activeEnd marks the state END and sets the clover item count to
 * zero.
 */
package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.clover.data.CloverSaveKey;
import com.badlogic.gdx.active.actives.clover.ui.PopCloverHint;
import com.badlogic.gdx.active.data.ILocalActiveService;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.utils.UU;

/** 四叶草活动 */
public class CloverActiveService implements ILocalActiveService {

	private static CloverActiveService instance;

	/** 固定活动持续时间 */
	public final int keepDay = 14;

	private final Preferences preferences = CloverService.PREFERENCES;

	/** 活动结束时间 */
	private final SDLong sdEndTime = new SDLong(CloverSaveKey.END_TIME.getSaveKey(), preferences);
	/** 活动状态 */
	private final SDInt sdState = new SDInt(CloverSaveKey.NUMBERING.getSaveKey(), preferences);

	private CloverActiveService() {}

	public static CloverActiveService getInstance() {
		if(instance == null)
			instance = new CloverActiveService();
		return instance;
	}

	@Override public void activeEnd() {
		CloverStatistics.onActiveEnd();

		sdState.set(ActiveState.END.getNumbering());		// 关闭

		//活动结束时 清除持久性资产
		TypeItem.Clover.setCount(0);
	}
	
	@Override public void activeOpen() {
		LayerMain.I().addPopStep(new PopCloverHint());
	}

	@Override public boolean canEnd() {
		return getEndTime() < UU.timeNow();
	}

	@Override public boolean canOpen() {
		return true;
	}

	@Override public void clearSaveData() {
		CloverDataService.limitMapClear();

		for(CloverSaveKey saveKey : CloverSaveKey.values()){
			preferences.remove(saveKey.getSaveKey());
		}
		preferences.flush();
	}

	@Override public long getEndTime() {
		return sdEndTime.get();
	}

	public long getRemainLongTime() {
		// Milliseconds until the end time; negative once it has passed.
		return getEndTime() - UU.timeNow();
	}

	@Override public ActiveState getState() {
		return ActiveState.of(sdState.get());
	}

	public boolean isActiveOngoing() {
		return getState() == ActiveState.ONGOING
				&& !canEnd();
	}
	
	/** 开启活动 活动持续 keepDay 天 */
	public void openSave() {
		// Clearing must run before the writes below, because it removes every CloverSaveKey, state
		// and end time included. The end time then becomes now plus 14 × 86,400,000 =
		// 1,209,600,000 ms.
		clearSaveData();						// 存档字段全部清除

		sdState.set( ActiveState.ONGOING.getNumbering() );		//开始活动
		/** 设置结束时间 */
		sdEndTime.set(UU.timeNow() + keepDay * 86400000L).flush();

		// 初始化存档
		CloverDataService.getInstance();
	}
}
