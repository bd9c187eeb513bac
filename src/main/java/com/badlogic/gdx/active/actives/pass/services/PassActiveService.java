/*
 * Singleton that runs the pass event's lifetime through a state value and an end time, both kept
 * in the shared pass preferences. openSave marks the event ongoing, sets the end 15 days ahead and
 * stores the player's starting level. canEnd turns true once that time has passed, and activeEnd
 * then sends the analytics summary and stores the END state. Building this object also builds the
 * PassDataService singleton, which parses the configs and starts listening for victories.
 */
package com.badlogic.gdx.active.actives.pass.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.pass.data.PassSaveKey;
import com.badlogic.gdx.active.actives.pass.ui.PassHintPop;
import com.badlogic.gdx.active.data.ILocalActiveService;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.utils.UU;

public class PassActiveService implements ILocalActiveService {
	private static PassActiveService instance;

	public static PassActiveService getInstance() {
		if (instance == null) {
			instance = new PassActiveService();
		}
		return instance;
	}

	public final int keepDay = 15;

	Preferences preferences = PassService.PREFERENCES;
	/**
	 * 结束时间
	 */
	private final SDLong sdEndTime = new SDLong(PassSaveKey.END_TIME.getSaveKey(), preferences);
	private final SDInt sdState = new SDInt(PassSaveKey.STATE.getSaveKey(), preferences);

	private PassActiveService() {
		// Creating PassDataService here registers its victory listener, so medals start counting
		// once this service exists.
		PassDataService.getInstance();
	}

	@Override
	public void activeEnd() {
		PassService.record(LevelM.playerCurrentLevelId());
		sdState.set(ActiveState.END.getNumbering()).flush();
	}

	@Override
	public void activeOpen() {
		LayerMain.I().addPopStep(new PassHintPop());
	}

	@Override
	public boolean canEnd() {
		// Strict comparison: at exactly the end time the event cannot end yet.
		return getEndTime() < UU.timeNow();
	}

	@Override
	public boolean canOpen() {
		return true;
	}

	@Override
	public void clearSaveData() {
		PassDataService.clearMapSave();
		for (PassSaveKey value : PassSaveKey.values()) {
			// Each enum key is removed by its save key; for CLAIM_MAP that key is a %d pattern, so
			// the per-card entries are cleared through clearMapSave above.
			preferences.remove(value.getSaveKey());
		}
		preferences.flush();
	}

	@Override
	public long getEndTime() {
		return sdEndTime.get();
	}

	public long getRemainLongTime() {
		return getEndTime() - UU.timeNow();
	}

	@Override
	public ActiveState getState() {
		return ActiveState.of(sdState.get());
	}

	public boolean isActiveOngoing() {
		// Both conditions are needed, so an event whose time has run out counts as over even
		// before activeEnd stores END.
		return getState() == ActiveState.ONGOING && !canEnd();
	}

	public void openSave() {
		sdState.set(ActiveState.ONGOING.getNumbering());
		// 15天（毫秒）
		sdEndTime.set(UU.timeNow() + 1296000000L);
		// PassService.record later subtracts this start level from the level at the end to get
		// levels played.
		PassService.startLevel.set(LevelM.playerCurrentLevelId()).flush();
	}
}
