/*
 * Shows an opaque exit confirmation with a title, "more games", exit and cancel buttons, plus a
 * full-size ad image that is added only when its file is already stored locally. The constructor
 * builds and wires the actors, and childLayoutUpdateAndFlushDialog places them from the dialog's
 * current size, so the layout depends on that size and on CooYoGame.orientation. Showing and
 * hiding finish at once with no animation: showing also hides the banner ad, and hiding removes
 * the dialog and then runs closeCall if it is set.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.ad.AdType;
import com.badlogic.gdx.ad.AdUtil;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.utils.Align;

public class GameExitDialog extends BaseDialog{
	Image title,btnMore,btnExit,btnCancel;
	Image adBtn,ad;
	/**
	 * Optional hooks: exitCall runs just before the game exits, and closeCall runs after the
	 * dialog has been removed.
	 */
	CallBack exitCall;
	CallBack closeCall;
	
	public GameExitDialog() {
		setOrigin(Align.center);
		mask.getColor().a=1;
	
		addActor(title=RM.image("images/copart/exit.png"));
		{
			addActor(btnMore=RM.image("images/copart/more-anniu.png"));
			btnMore.addListener(new BtnClickGray(){
				@Override
				public void clicked(Actor a) {
					MainGame.instance.openMoreGame();
				}
			});
		}{
			addActor(btnExit=RM.image("images/copart/yes-anniu.png"));
			btnExit.addListener(new BtnClickGray(){
				@Override
				public void clicked(Actor a) {
					// The caller's hook runs before RBMainScreen.gameExit(), so its work is done
					// before the exit is requested.
					if (exitCall!=null) {
						exitCall.call();
					}
					RBMainScreen.gameExit();
					System.out.println("Game Exit..");
				}
			});
		}{
			addActor(btnCancel=RM.image("images/copart/cancel-anniu.png"));
			btnCancel.addListener(new BtnClickGray(){
				@Override
				public void clicked(Actor a) {
					backCall(true);
				}
			});
		}
		
		//add ad
		final String fullAdPath=AdUtil.getFullAd(true);
		// When the ad file is missing, adBtn and ad stay null, which is why the layout checks
		// adBtn before touching either one.
		if (AdImageLoader.fileExist(fullAdPath, AdType.fullAd)){
			adBtn=new Image(AdImageLoader.getFullAdImageFromLocal(fullAdPath));
			adBtn.setOrigin(Align.bottom);
			addActor(adBtn);
			adBtn.addListener(new BtnClickGray(){
				@Override
				public void clicked(Actor actor) {
					// The click is reported under a key made of the ad path with its iOS app id
					// appended, tagged "exit", and then the store page opens for the same path.
					AdUtil.clickAd(fullAdPath+AdLoader.getIOSAppId(fullAdPath),AdType.fullAd,"exit");
					MainGame.instance.openStore(fullAdPath);
				}
			});
			// The badge is added after adBtn so that it draws on top of the ad image.
			addActor(ad=RM.image("images/copart/ad.png"));
		}
	}
	@Override
	public void childLayoutUpdateAndFlushDialog() {
		title.setPosition(getWidth()/2, getHeight(),Align.top);
		btnMore.setPosition(getWidth()/2, 15,Align.bottom);
		// btnMore must be placed first because both side buttons use its position. Exit's right
		// edge ends 30 px left of btnMore, Cancel's left edge starts 30 px right of it, and both
		// are centred on btnMore vertically.
		btnExit.setPosition(btnMore.getX()-btnExit.getWidth()-30, btnMore.getY()+btnMore.getHeight()/2,Align.left);
		btnCancel.setPosition(btnMore.getX()+btnMore.getWidth()+30, btnMore.getY()+btnMore.getHeight()/2,Align.left);
		if (adBtn!=null) {
			// With orientation 1 the ad is scaled to the dialog width minus 80 px. For example, a
			// 720-wide dialog and a 640-wide image give a scale of 1.0. Otherwise it is scaled to
			// fit the height left between the buttons and the title, less 10 px.
			if (CooYoGame.orientation==1){
				adBtn.setScale((getWidth()-80)/adBtn.getWidth());
				adBtn.setPosition(getWidth()/2, btnMore.getY()+btnMore.getHeight()+25,Align.bottom);
			}else{
				adBtn.setScale((getHeight()-title.getHeight()-btnMore.getHeight()-btnMore.getY()-10)/adBtn.getHeight());
				adBtn.setPosition(getWidth()/2, btnMore.getY()+btnMore.getHeight()+10,Align.bottom);	
			}
			// The scaled ad's bottom-left corner is converted to stage coordinates and used as the
			// badge position.
			Vector2 pos=adBtn.localToStageCoordinates(new Vector2(0,0));
			ad.setPosition(pos.x, pos.y);
		}
	}
	@Override
	protected void childHideCalled() {
		// Hiding has no animation, so it reports done at once, and that leads to childHideDone.
		hideDone();
	}
	@Override
	protected void childHideDone() {
		remove();
		if(closeCall!=null)closeCall.call();
	}
	@Override
	protected void childShowCalled() {
		showDone();
		MainGame.instance.hideBannerAdView();
	}
}
