/*
 * The contract for an activity handler. It gives access to the activity data, either raw or
 * filtered by validity, checks unlock and validity, handles three config steps (load the local
 * set, store the network set, promote network to local), and receives hooks at points in the game
 * and main-screen flows.
 */
package com.badlogic.gdx.active.data;

import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.IBtnLevel;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.leadapis.MbRequest;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.BaseLayer;

import java.util.Map;

public interface IActiveHandler<T extends IActiveData> {

	/**
	 * In AActiveHandler, true returns null unless the data exists and is valid at the current
	 * server time.
	 */
	T getActiveData(boolean boolValid);

	/**
	 * Prefix that AActiveOutTimeData combines with the activity ID to name its saved keys.
	 */
	String getTypeSaveKey();

	boolean isActiveUnlocked();

	boolean isValid();

	boolean isValid(long time);

	/**
	 * In AActiveHandlerSample1, this parses the stored local config into the current activity.
	 */
	void stepInitLocalActiveSet();

	/**
	 * In AActiveHandlerSample1, this replaces the local config with the stored network one when
	 * they differ and the network activity has not run out.
	 */
	void stepCheckNetUpdateToLocal();

	/**
	 * In AActiveHandlerSample1, this stores the value under the handler's API key from paramsNet
	 * as the network config.
	 */
	void stepUpdateNetActiveSet(Map<String, String> paramsNet);

	// ---=============================活动流程=============================
	void requestActiveParamsAppend(MbRequest request);

	// ---=============================游戏流程步骤=============================
	// 游戏开始-数据初始化
	void stepGameStartDataInit(GameData gameData);

	// 游戏开始-开始界面显示
	void stepGameStartDialogShowed(DialogStart dialog);

	// 游戏胜利
	void stepGameWin(GameData gameData, boolean boolRepick, WinData winData);

	// 游戏失败
	void stepGameLose(GameData gameData, boolean boolRepick);

	// 游戏胜利弹窗显示
	void stepGameWinDialogShow(WinData winData,DialogVictory dialog);

	
	// ---=============================主界面流程步骤=============================
	// 主界面弹出检测
	void stepMainLayerShowCheckAutoPop(LayerMain mainLayer);

	// 主界面BTN生成
	void stepMainLayerInitBtns(BtnZone zone, BaseLayer layer);

	// 主界面关卡Btn得星动画播放结束
	void stepMainLayerBtnLevelShowGetStarAnimationEnd(BtnZone zone, IBtnLevel btnLevel, Actor starG);

}
