/*
 * The base for activity handlers. It gates access to activity data on the server time being
 * available and on the activity being unlocked. Subclasses supply _getActiveData and override
 * isActiveUnlocked. Because isActiveUnlocked returns false here, a subclass that does not override
 * it never yields data and is never valid. Each game-flow and main-screen step hook is an empty
 * default that subclasses override as needed.
 */
package com.badlogic.gdx.active.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.IBtnLevel;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.leadapis.MbRequest;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.uibase.BaseLayer;

public abstract class AActiveHandler<T extends IActiveData> implements IActiveHandler<T> {
	public abstract T _getActiveData();

	/**
	 * Local preferences file; AActiveOutTimeData keeps its per-activity keys here.
	 */
	public static Preferences getLocalSaveFile() {
		return SaveU.FNetLocal();
	}

	/**
	 * Preferences file for data received from the network.
	 */
	public static Preferences getNetSaveFile() {
		return SaveU.FNet();
	}

	/**
	 * With boolValid true, the data must also be non-null and valid at the current server time;
	 * with false, the raw data is returned and may be null.
	 */
	@Override
	public T getActiveData(boolean boolValid) {
		if (!ServerTimeMgr.isServerTimeOkay()) {
			return null;
		}
		if (!isActiveUnlocked()) {
			return null;
		}
		T data = _getActiveData();
		if (boolValid) {
			if (data == null || !data.isValid(ServerTimeMgr.getServerTime())) {
				return null;
			}
			return data;
		} else {
			return data;
		}
	}

	@Override
	public boolean isActiveUnlocked() {
		return false;
	}

	@Override
	public boolean isValid() {
		// Without a usable server time this is false, and the data is never consulted.
		if (!ServerTimeMgr.isServerTimeOkay()) {
			return false;
		}
		return isValid(ServerTimeMgr.getServerTime());
	}

	@Override
	public void stepGameLose(GameData gameData, boolean boolRepick) {

	}

	@Override
	public void stepGameStartDataInit(GameData gameData) {

	}

	@Override
	public void stepGameStartDialogShowed(DialogStart dialogStart) {

	}

	@Override
	public void stepGameWin(GameData gameData, boolean boolRepick, WinData winData) {

	}

	@Override
	public void stepGameWinDialogShow(WinData winData, DialogVictory dialog) {

	}

	@Override
	public void stepMainLayerBtnLevelShowGetStarAnimationEnd(BtnZone btnZone, IBtnLevel zone, Actor star) {

	}

	@Override
	public void stepMainLayerInitBtns(BtnZone btnZone, BaseLayer layer) {

	}

	@Override
	public void stepMainLayerShowCheckAutoPop(LayerMain main) {

	}

	@Override
	public void requestActiveParamsAppend(MbRequest request) {

	}

	/**
	 * Checks an arbitrary time, but getActiveData(false) still returns null, and so this returns
	 * false, when the server time is not usable.
	 */
	@Override
	public boolean isValid(long time) {
		if (!isActiveUnlocked()) {
			return false;
		}
		T data = getActiveData(false);
		if (data == null) {
			return false;
		}
		return data.isValid(time);
	}
}
