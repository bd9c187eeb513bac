/*
 * Provides the UI for the keep-pass activity as one lazily built instance, and also acts as a
 * confirm service. When the current game holds the activity data, the start dialog gets the
 * activity box. If power is above zero, a power icon pops onto the top-right corner of the Play
 * button. The lose group and the confirm check both read the stored power of LOCAL_ACTIVE
 * directly, not the game data. A confirm is reported whenever that power is above zero, which is
 * the value a loss sets back to zero.
 */
package com.badlogic.gdx.active.actives.keeppass;

import com.badlogic.gdx.active.actives.keeppass.data.ActiveKeepPassData;
import com.badlogic.gdx.active.actives.keeppass.ui.DialogActiveKeepPass;
import com.badlogic.gdx.active.actives.keeppass.ui.DropBoxActiveKeepPass;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogReturnExtend;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.game.ConfirmService;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

/**
 * 持续闯关的UI服务
 */
public class KeepPassUIService implements ConfirmService.IConfirm, IActiveUIServices {
	private KeepPassUIService(){}
	private static KeepPassUIService instance;
	/**
	 * The instance is built on the first call and reused after that.
	 */
	public static KeepPassUIService getInstance(){
		if(instance==null){
			instance=new KeepPassUIService();
		}
		return instance;
	}

	@Override
	public void addToDialogStart(DialogStart dialogStart) {
		ActiveKeepPassData activeData = GameM.gameData().getActiveData(ActiveKeepPassData.class);
		if(activeData!=null){ //初始化弹窗
			// LOCAL_ACTIVE always reports hinted, so for it this dialog never opens.
			if(!activeData.isStartHinted()) {
				new DialogActiveKeepPass(activeData).showUp();
			}
			dialogStart.addTagBox(new DropBoxActiveKeepPass(activeData));
			/* 初始化开始按钮动效 */
			if(activeData.getPower()>0){
				Actor icon = RM.image(activeData.getPowerIcon());
				UU.resizeByHeight(icon, 80);
				// Without this, the icon on top of the button would take the touches meant for
				// Play.
				U.disTouch(icon); //不拦截justTouch
				BtnLabel playBtn = dialogStart.getBtnPlay();
				playBtn.addActor(icon);
				// The icon's centre sits 10 units inside the button's top-right corner, so it
				// hangs over the edge.
				icon.setPosition(playBtn.getWidth()-10, playBtn.getHeight()-10, Align.center);
				icon.setOrigin(Align.center);
				// The icon starts at scale 0 and grows to full size over 0.2 seconds.
				icon.setScale(0);
				icon.addAction(Actions.scaleTo(1,1,0.2f));
			}
		}
	}

	@Override
	public void addToDialogVictory(DialogVictory dialogVictory, WinData winData) {

	}

	@Override
	public void addGameShow(GameUIHelper gameUIHelper) {

	}

	@Override
	public void addGameCollectShow(GameUIHelper gameUIHelper, GameData gameData) {

	}

	@Override
	public void addBallAppendExtend(Array<BallGenerateSet> bgs, GameData gdata) {

	}

	@Override
	public DialogReturnExtend tryGetDialogExtend() {
		return null;
	}

	@Override
	public Group getGpLose() {
		Group gp = new Group();
		// getPowerIcon clamps its index to 1..3, so a power of 0 still shows the first icon.
		Image icon = RM.image(ActivesM.amKeepPass().LOCAL_ACTIVE.getPowerIcon());
		UU.resizeByHeight(icon, 130);
		GroupUtil.addActorAndSize(gp, icon);
		return gp;
	}

	@Override
	public Actor initBtn() {
		return null;
	}

	/* 确认服务 */

	@Override
	public int getPriority() {
		return 0;
	}
	@Override
	public boolean hasConfirm() {
		return ActivesM.amKeepPass().LOCAL_ACTIVE.getPower()>0;
	}
}
