/*
 * Base stage that fits a fixed CooYoGame.W×CooYoGame.H world onto any screen: resize squashes and
 * centres the root group on one axis, and draw paints bgList actors beneath the root so they can
 * fill the resulting margins. Factory methods wrap new actors in UI helpers bound to this stage.
 * keyDown routes the back key through a full-ad dialog, a subclass hook and an optional exit
 * dialog, and showAd picks the platform full ad, a cached house ad or an immediate callback.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.ad.AdType;
import com.badlogic.gdx.ad.AdUtil;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.manager.AppChecker;
import com.badlogic.gdx.manager.BitmapFontMgr;
import com.badlogic.gdx.manager.SoundMgr;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.ArrayList;

public class AbstractStage extends Stage {

	private FullAdDialog fullAdDialog;
	private ExitDialog exitDialog;
	private boolean isShowExitDialog = false;
	private CallBack exitCallback, closeCallback;
	/**
	 * Ratio of world aspect to screen aspect: below 1 the screen is relatively wider, above 1
	 * relatively taller.
	 */
	private float aspectRatio;
	/**
	 * Margin in stage units on each side, horizontal or vertical; resize leaves at most one of the
	 * two nonzero.
	 */
	private float cutWidth;
	private float cutHeight;
	/**
	 * Drawn beneath the root by draw; setBackground adds only here, not to the stage, so these
	 * actors get no act calls or input.
	 */
	private ArrayList<Actor> bgList = new ArrayList<Actor>();

	public AbstractStage() {
		super(new ScalingViewport(Scaling.stretch,CooYoGame.W, CooYoGame.H),new CpuSpriteBatch(2000));
		AppChecker.checkIds();
		// Its arguments are ignored; resize reads the real screen size from Gdx.graphics.
		if(CooYoGame.isResizeStage) resize(0, 0);
	}

	private void addExitDialog() {
		exitDialog = new ExitDialog(this);
		exitDialog.setExitCallBack(exitCallback);
		exitDialog.setCloseCallBack(closeCallback);
		addActor(exitDialog);
	}

	public boolean backKeyPressedBeforeExit() {
		return false;
	};

	public void backKeyPressed() {
	};

	@Override
	public void draw() {
		if(bgList.size()!=0){
			Batch batch=getBatch();
			batch.begin();
			batch.setColor(1, 1, 1, 1);
			for (Actor a : bgList) {
				float tempX=a.getX();
				float tempY=a.getY();
				// Shifts each actor by how far the root has moved from its resting offset, so
				// backgrounds follow root movement, then restores its stored position so the shift
				// never accumulates.
				a.setPosition(a.getX()+getRoot().getX()-cutWidth,a.getY()+getRoot().getY()-cutHeight);
				a.draw(batch, getRoot().getColor().a);
				a.setPosition(tempX,tempY);
			}
			batch.end();
		}
		super.draw();
	}

	public ArrayList<Actor> getBgList(){
		return bgList;
	}

	public UI<Button> getButton(String name) {
		UI<Button> ui = new UI<Button>(this);
		ui.setActor(new Button(getDrawable(name)));
		return ui;
	}

	public UI<Button> getButton(String up, String down) {
		UI<Button> ui = new UI<Button>(this);
		ui.setActor(new Button(getDrawable(up), getDrawable(down)));
		return ui;
	}

	public UI<Button> getButton(String up, String down, String check) {
		UI<Button> ui = new UI<Button>(this);
		ui.setActor(new Button(getDrawable(up), getDrawable(down),
				getDrawable(check)));
		return ui;
	}
		/**
		 * Cut sizes are divided by the root scale to give root-local units; e.g. a 480-unit width
		 * with aspectRatio 0.9 gives cutWidth 0.1×480/2=24, i.e. 24/0.9≈26.7 local units.
		 */
		public float getCutAndHeight(){
			return getHeight()+cutHeight/getRoot().getScaleY();
		}
		public float getCutAndWidth(){
			return getWidth()+cutWidth/getRoot().getScaleX();
		}
		public float getCutHeight(){
			return cutHeight/getRoot().getScaleY();
		}
		public float getCutWidth(){
			return cutWidth/getRoot().getScaleX();
		}

	public TextureRegionDrawable getDrawable(String path) {
		if (path == null)
			return null;
		return new TextureRegionDrawable(TextureMgr.getInstance()
				.getTexture(path));
	}

		/**
		 * Adding both margins spans the whole screen once scaled: 480+2×26.7≈533.3, and
		 * 533.3×0.9=480.
		 */
		public float getFullHeight(){
			return getHeight()+cutHeight/getRoot().getScaleY()*2;
		}
		public float getFullWidth(){
			return getWidth()+cutWidth/getRoot().getScaleX()*2;
		}

	public UI<Image> getImage(String path) {
		UI<Image> ui = new UI<Image>(this);
		TextureRegionDrawable drawable = new TextureRegionDrawable(
				TextureMgr.getInstance().getTexture(path));
		ui.setActor(new Image(drawable));
		return ui;
	}

	public UI<Image> getImage(String path, Color color) {
		return getImage(path).setColor(color);
	}

	public UI<Image> getImage(String path, float width, float height) {
		return getImage(path).setSize(width, height);
	}

	/**
	 * A white point texture stretched to the size lets setColor tint it to any solid colour.
	 */
	public UI<Image> getImage(float width, float height) {
		UI<Image> ui = new UI<Image>(this);
		Image image = new Image(TextureMgr.getInstance().getColorPointTexture(Color.WHITE));
		image.setSize(width, height);
		ui.setActor(image);
		return ui;
	}

	public UI<Image> getImage(float width, float height, Color color) {
		return getImage(width, height).setColor(color);
	}

	public UI<Image> getImage(String path, float width, float height,
			int border) {
		UI<Image> ui = new UI<Image>(this);
		Image image = new Image(getNinePatch(path, border));
		image.setSize(width, height);
		ui.setActor(image);
		return ui;
	}

	public UI<Image> getImage(String path, float width, float height,
			int left, int right, int top, int bottom) {
		UI<Image> ui = new UI<Image>(this);
		Image image = new Image(getNinePatch(path, left, right, top, bottom));
		image.setSize(width, height);
		ui.setActor(image);
		return ui;
	}

	public NinePatch getNinePatch(String path, int border) {
		return getNinePatch(path, border, border, border, border);
	}

	public NinePatch getNinePatch(String path, int left, int right, int top,
			int bottom) {
		NinePatch ninePatch = new NinePatch(TextureMgr.getInstance()
				.getTexture(path), left, right, top, bottom);
		return ninePatch;
	}

	
	
	public float getRootBl() {
		return aspectRatio;
	}

	public <T extends Actor> UI<T> getUI(T actor) {
		UI<T> ui = new UI<T>(this);
		ui.setActor(actor);
		return ui;
	}

	public boolean isShowingFullAd() {
		return fullAdDialog != null && fullAdDialog.isShowing();
	}

	/**
	 * Back and Escape are always consumed, checked in order: an open full ad is dismissed, then
	 * the subclass hook may consume the key, then the exit dialog logic runs if enabled, otherwise
	 * backKeyPressed is called.
	 */
	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == Keys.BACK||keyCode==Keys.ESCAPE) {
			if (fullAdDialog != null && fullAdDialog.isShowing()) {
				fullAdDialog.dismiss();
				return true;
			}
			if(backKeyPressedBeforeExit())return true;
			if (isShowExitDialog) {
				// Buyers skip the dialog: shared textures, fonts and sounds are disposed and the
				// app exits at once.
				if(MainGame.instance.isBuyer()){
					// 卸载所有资源
					TextureMgr.dispose();
					BitmapFontMgr.getInstance().dispose();
					SoundMgr.getInstance().dispose();
					Gdx.app.exit();
					return true;
				}
				// Toggles the dialog: each show builds a fresh ExitDialog with the current
				// callbacks, and each hide dismisses it, which fires closeCallback, then detaches
				// it.
				if (exitDialog == null || !exitDialog.isShowing()) {
					addExitDialog();
					exitDialog.show();
				} else {
					exitDialog.dismiss();
					exitDialog.remove();
				}
			} else
				backKeyPressed();
			return true;
		}
		return super.keyDown(keyCode);
	}
	/**
	 * Parameters are unused. E.g. a 480×800 world on a 1080×1920 screen gives aspectRatio
	 * 0.6×1920/1080≈1.067, so cutHeight=(1−0.9375)×800/2=25, root y scale 0.9375 and root y
	 * position 25.
	 */
	public void resize(float width, float height) {
		AppChecker.checkIds();
		getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		aspectRatio=( getWidth()/ getHeight()*Gdx.graphics.getHeight()/Gdx.graphics.getWidth());
		// At exactly 1 neither branch runs, so the cut sizes and root scale keep their previous
		// values.
		if(aspectRatio<1){
			cutWidth=(1-aspectRatio)*getWidth()/2;
			cutHeight=0;
			getRoot().setScale(aspectRatio, 1);
			getRoot().setPosition(cutWidth, 0);
			// Backgrounds get the inverse squash, giving them the root's x:y proportion at full
			// size.
			for (Actor a : bgList) {
				a.setScale(1, 1/aspectRatio);
			}
		}else if(aspectRatio>1){
			cutWidth=0;
			cutHeight=(1-1/aspectRatio)*getHeight()/2;
			getRoot().setScale(1, 1/aspectRatio);
			getRoot().setPosition(0, cutHeight);
			for (Actor a : bgList) {
				a.setScale(aspectRatio, 1);
			}
		}
	}

	/**
	 * The image gets its aspect scale only when resize next runs.
	 */
	public void setBackground(String fileName) {
		Image bgImage=UIUtils.getImage(fileName);
		bgList.add(bgImage);
	}
	public void setShowExitDialog(boolean isShow) {
		setShowExitDialog(isShow, null, null);
	}
	public void setShowExitDialog(boolean isShow, CallBack back, CallBack closecall) {
		isShowExitDialog = isShow;
		exitCallback = back;
		closeCallback = closecall;
	}
	/**
	 * Calls callBack at once for buyers, when no in-game full ad is allowed, or in debug without
	 * is_debug_showfullad; otherwise the loaded platform ad receives it, or a house ad is tried
	 * after 0.3 s.
	 */
	public void showAd(final CallBack callBack, final String pos, final int localGold1, final int localGold2, final int localGold3) {
		AppChecker.checkIds();
		if (MainGame.instance.isBuyer()) {
			if (callBack != null)
				callBack.call();
			LogU.log("isBuyer not showFullAd!");
			return;
		}
		if (MainGame.instance.isMainFullAdLoaded()) {
			MainGame.instance.showMainFullAd(pos, callBack);
			ThinkingdataHelper.watchFullScreenAd(pos, false, localGold1, localGold2, localGold3);
		} else {
			if (!AdLoader.isShowInGameFullAd()) {
				if (callBack != null)
					callBack.call();
				return;
			}
			if (CooYoGame.is_debug && !CooYoGame.is_debug_showfullad) {
				if (callBack != null)
					callBack.call();
				return;
			}
			addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
				@Override
				public void run() {
					showHouseAd(callBack, pos, localGold1, localGold2, localGold3);
				}
			})));
		}
	}

	/**
	 * Also checks the debug flag, so direct calls honour it. With a cached full-ad image the
	 * callback becomes the dialog's close callback; without one it fires at once, and the tracking
	 * event is sent either way.
	 */
	public void showHouseAd(final CallBack back, String pos, int localGold1, int localGold2, int localGold3) {
		if (CooYoGame.is_debug && !CooYoGame.is_debug_showfullad) {
			if (back != null)
				back.call();
			return;
		}
		String fullAdPath = AdUtil.getFullAd(true);
		boolean adExit = AdImageLoader.fileExist(fullAdPath, AdType.fullAd);
		if (adExit) {
			MainGame.instance.hideNativeAdView();
			MainGame.instance.hideBannerAdView();
			fullAdDialog = new FullAdDialog(this, pos, fullAdPath);
			fullAdDialog.setCloseCallBack(back);
			addActor(fullAdDialog);
			fullAdDialog.show();
		} else if (back != null)
			back.call();
		ThinkingdataHelper.watchCompanyAd(pos, false, adExit, localGold1, localGold2, localGold3);
	}
}
