/*
 * Runs the local "keep pass" streak activity, which has no remote side and stays registered for
 * good; it only acts once level 11 is passed. At game start it puts its single LOCAL_ACTIVE data
 * into the game data. When the stored power calls for balls, it also adds an activity ball
 * generator and a free Windmill prop. A loss sets power back to zero. A passed level raises it by
 * one while it is below 3, and the victory dialog then shows the activity box and plays a level-up
 * effect.
 */
package com.badlogic.gdx.active.actives.keeppass;

import com.badlogic.gdx.active.actives.keeppass.data.ActiveBallKeepPassGenerateSet;
import com.badlogic.gdx.active.actives.keeppass.data.ActiveKeepPassData;
import com.badlogic.gdx.active.actives.keeppass.ui.DropBoxActiveKeepPass;
import com.badlogic.gdx.active.data.IActiveHandler;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.IBtnLevel;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.leadapis.MbRequest;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.utils.LLU;

import java.util.Map;

/**
 * 本地持续闯关-一直执行，不存在远端
 */
public class ActiveKeepPassLocalM implements IActiveHandler<ActiveKeepPassData> {
    public static final String TAG = "活动 本地永久-连续通关";

    @Override
    public boolean isValid(long serverTime) {
			return true; //恒为true,直接长期驻留
    }

    @Override
    public boolean isValid() {
			if(isActiveUnlocked()){ //在过关后再启用  此活动
				return true;
			}
			return false;
    }

		@Override
		public String getTypeSaveKey() {
			return "LOCAL_FEV_KEEPAS";
		}
		@Override
		public boolean isActiveUnlocked() {
			return LevelM.isPassedLevel(11);
		}

		/**
		 * The one data instance that every caller gets, whatever the brand flag, built with index
		 * 0, live time 0 and duration 0. Because isStartHinted is true, the intro dialog in
		 * KeepPassUIService is never shown, and initStartEndTime does not return early. These
		 * counts replace the base {3,4,5}: power 1 gives 3 balls, power 2 gives 5, and power 3 or
		 * more gives 7.
		 */
		public final ActiveKeepPassData LOCAL_ACTIVE=
			new ActiveKeepPassData(this, 0, 0, 0){
				final int[] presetBombCounts=new int[]{3,5,7};
				@Override
				public boolean isStartHinted() {
					return true;
				}
				@Override
				public boolean isValid(long serverTime) {
					return true; //恒为true,直接长期驻留
				}
				@Override
				public int[] getBombCounts(){
					return presetBombCounts;
				}
			};


    @Override
    public ActiveKeepPassData getActiveData(boolean brand) {
			return LOCAL_ACTIVE;
    }

    @Override
    public void requestActiveParamsAppend(MbRequest mb) {

    }

    @Override
    public void stepCheckNetUpdateToLocal() {

    }

    @Override
    public void stepInitLocalActiveSet() {
      //onlyUseLocal
    }

    @Override
    public void stepGameStartDataInit(GameData data) {
			// A locked activity adds nothing to the game, so the lose, win and victory steps find
			// no data and do nothing.
			if(!isActiveUnlocked()) return;
			ActiveKeepPassData activeData = LOCAL_ACTIVE;
			data.activeDatas.put(ActiveKeepPassData.class, activeData);
			// For example, a stored power of 2 picks index 1 of presetBombCounts, so 5 balls; a
			// power of 0 gives 0 and no generator is added.
			int keepPassBallCount = activeData.getKeepPassBallCount();
			if(keepPassBallCount>0){
				ActiveBallKeepPassGenerateSet ballSet =
						new ActiveBallKeepPassGenerateSet(keepPassBallCount);
				// The positions are set from the level config and deduplicated before the
				// generator is added. The copy on the next lines is taken after that, so it keeps
				// the adjusted positions.
				ballSet.resetByLevelConfig(data.levelConfig);
				data.ingameBallData.activeBallGens.add(ballSet);
				ballSet.insertPosSetCpy(); //记忆各个插入位置
				data.freeStartProps.add(TypeItem.AGSP_Windmill);
			}
			LLU.v(TAG, "当前关卡-活动生效");
    }

    @Override
    public void stepGameStartDialogShowed(DialogStart dialogStart) {

    }

    @Override
    public void stepMainLayerInitBtns(BtnZone bzLevel, BaseLayer baseLayer) {

    }

    @Override
    public void stepMainLayerBtnLevelShowGetStarAnimationEnd(BtnZone mainLevelZone, IBtnLevel new_bl_lastpassed, Actor new_bl_head) {

    }

    @Override
    public void stepMainLayerShowCheckAutoPop(LayerMain layerMain) {

    }

    @Override
    public void stepGameLose(GameData data, boolean achieveTarget) {
			// Reads the data that stepGameStartDataInit registered in the current game, not the
			// data parameter.
			ActiveKeepPassData keepPassData = GameM.gameData().getActiveData(ActiveKeepPassData.class);
			if(keepPassData!=null){
				keepPassData.sdPower().set(0).flush();//失败,归零
			}
    }

    @Override
    public void stepGameWin(GameData data, boolean passLevel, WinData winData) {
			ActiveKeepPassData userAF = GameM.gameData().getActiveData(ActiveKeepPassData.class);
			if(userAF!=null && passLevel){//成功,升级
				int power = userAF.getPower();
				// getPower caps at 3, so the stored value stops growing at 3. From 2, a win stores
				// 3 and records 3 for the victory dialog; at 3, nothing is recorded and the field
				// stays as it was.
				if(power<3){
					userAF.sdPower().add(1).flush();
					winData.activeKeepPassLvUpTo=userAF.sdPower().get();
				}
			}
    }

    @Override
    public void stepGameWinDialogShow(WinData winData, DialogVictory dialogVictory) {
			ActiveKeepPassData userAF = GameM.gameData().getActiveData(ActiveKeepPassData.class);
			if(userAF!=null){
				DropBoxActiveKeepPass ui = new DropBoxActiveKeepPass(userAF);
				dialogVictory.addTagBox(ui);
				// The level-up effect runs only when stepGameWin recorded a new power above zero.
				if(winData.activeKeepPassLvUpTo>0){
					ui.delayShowLvUp();
				}
			}
    }

    @Override
    public void stepUpdateNetActiveSet(Map<String, String> jsonMap) {
      //onlyUseLocal
    }
}
