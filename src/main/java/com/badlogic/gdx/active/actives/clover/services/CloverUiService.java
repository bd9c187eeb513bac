/*
 * Hooks the clover event into game dialogs and the event button. The start dialog shows how many
 * clovers a level can drop and the victory dialog shows the clovers earned, both only while the
 * event is ongoing. The game-show, collect and ball hooks do nothing.
 */
package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.active.actives.clover.ui.BtnCloverShop;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/** 四叶草活动 */
public class CloverUiService implements IActiveUIServices {

	@Override public void addGameShow(GameUIHelper uiHelper){}

	@Override public void addToDialogStart(DialogStart start){
		CloverActiveService service = CloverActiveService.getInstance();
		// Shown for unpassed levels, and for hard challenge levels even when already passed. The
		// count is 2 for difficult or hard challenge levels, otherwise 1.
		if(service.isActiveOngoing() && (!LevelM.isPassedLevel(GameM.levelConfig().levelId) || GameM.levelConfig().isHardChallengeLevel())){

			int count = CloverDataService.getInstance().getCloverCountOfLevel(GameM.levelConfig());
			start.addDialogDropBox(new ItemData(TypeItem.Clover,count), S.cloverHint);
		}
	}

	@Override public void addToDialogVictory(DialogVictory victory, WinData winData) {
		// The bubble appears only for a first-time clear during the ongoing event.
		if( winData.isNewPassedLevel() && CloverActiveService.getInstance().isActiveOngoing() ){

			int count = CloverDataService.getInstance().getCloverCountOfLevel(GameM.levelConfig());
			victory.addBubbleBox(RM.image(TypeItem.Clover.getIconPath()), count);
		}
	}

	@Override public void addGameCollectShow(GameUIHelper uiHelper, GameData performData){}
	@Override public void addBallAppendExtend(Array<BallGenerateSet> genSets, GameData performData){}

	@Override public Actor initBtn() {
		return new BtnCloverShop();
	}



}
