/*
 * Exit confirmation overlay that AbstractStage builds each time the back key opens it. It lays out
 * a black backdrop, a title, exit, more and cancel buttons and, when a full-ad image is cached
 * locally, a clickable ad, all reporting clicks to onClick, which dispatches on each button's id.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.ad.AdType;
import com.badlogic.gdx.ad.AdUtil;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.listener.OnClickListener;
import com.badlogic.gdx.manager.BitmapFontMgr;
import com.badlogic.gdx.manager.SoundMgr;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;

public class ExitDialog extends Dialog implements OnClickListener {
	CallBack exitCall, closeCall;

	public ExitDialog(AbstractStage abstractStage) {
		setSize(CooYoGame.W, CooYoGame.H);
		setOrigin(Align.center);
		// The backdrop spans the full screen including cut margins, offset by the cut so it also
		// covers the letterbox area.
		Actor bg = UIUtils.getImage(abstractStage.getFullWidth(),
				abstractStage.getFullHeight(), Color.BLACK);
		bg.setPosition(-abstractStage.getCutWidth(), -abstractStage.getCutHeight());
		addActor(bg);
		Image title = UIUtils.getImage("images/exit.png");
		title.setPosition(this.getWidth() / 2, getHeight(), Align.top);
		addActor(title);
		GameButton moreButton = new GameButton("images/more-anniu.png", "more");
		moreButton.setPosition(this.getWidth() / 2, 15, Align.bottom);
		moreButton.setOnClickListener(this);
		addActor(moreButton);
		GameButton exitButton = new GameButton("images/yes-anniu.png", "exit");
		// Exit ends 30 units left of the centred more button and cancel starts 30 right of it,
		// both vertically centred on it through Align.left.
		exitButton.setPosition(moreButton.getX() - exitButton.getWidth() - 30,
				moreButton.getY() + moreButton.getHeight() / 2, Align.left);
		exitButton.setOnClickListener(this);
		addActor(exitButton);
		GameButton cancelButton = new GameButton("images/cancel-anniu.png",
				"cancel");
		cancelButton.setPosition(moreButton.getX() + moreButton.getWidth() + 30,
				moreButton.getY() + moreButton.getHeight() / 2, Align.left);
		cancelButton.setOnClickListener(this);
		addActor(cancelButton);
		String adPath = AdUtil.getFullAd(true);
		// The ad button's id is the ad path, so onClick treats any id other than the three fixed
		// ones as an ad.
		if (AdImageLoader.fileExist(adPath, AdType.fullAd)) {
			final GameButton ads = new GameButton(
					AdImageLoader.getFullAdImageFromLocal(adPath), adPath);
			ads.setOrigin(Align.bottom);
			ads.setOnClickListener(this);
			// Orientation 1 scales the ad to the dialog width less 80; otherwise it is scaled to
			// fit the height left between the buttons and the title, with a 10-unit margin.
			if (CooYoGame.orientation == 1) {
				ads.setScale((getWidth() - 80) / ads.getWidth());
				ads.setPosition(this.getWidth() / 2, moreButton.getY()
						+ moreButton.getHeight() + 25, Align.bottom);
			} else {
				ads.setScale((getHeight() - title.getHeight() - moreButton.getHeight() - moreButton.getY() - 10) / ads.getHeight());
				ads.setPosition(this.getWidth() / 2, moreButton.getY()
						+ moreButton.getHeight() + 10, Align.bottom);
			}
			addActor(ads);
			Image adText = UIUtils.getImage("images/ad.png");
			// The label goes at the ad's lower-left corner after scaling, found by transforming
			// its local origin.
			Vector2 vector2 = ads.localToStageCoordinates(new Vector2(0, 0));
			adText.setPosition(vector2.x, vector2.y);
			addActor(adText);
		}
	}

	/**
	 * Fires closeCall on every dismiss, including the cancel button and AbstractStage hiding the
	 * dialog.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (closeCall != null) {
			closeCall.call();
		}
	}

	@Override
	public void onClick(IClickable actor) {
		if ("cancel".equals(actor.getId())) {
			dismiss();
		} else if ("exit".equals(actor.getId())) {
			// exitCall runs first, while textures, fonts and sounds are still loaded.
			if (exitCall != null) {
				exitCall.call();
			}
			// 卸载所有资源
			TextureMgr.dispose();
			BitmapFontMgr.getInstance().dispose();
			SoundMgr.getInstance().dispose();
			Gdx.app.exit();
		} else if ("more".equals(actor.getId())) {
			MainGame.instance.openMoreGame();
		} else {
			AdUtil.clickAd(actor.getId()
					+ AdLoader.getIOSAppId(actor.getId()), AdType.fullAd,
					"exit");
			MainGame.instance.openStore(actor.getId());
		}
	}

	public void setCloseCallBack(CallBack callback) {
		this.closeCall = callback;
	}

	public void setExitCallBack(CallBack callback) {
		this.exitCall = callback;
	}

	@Override
	public void show() {
		super.show();
		MainGame.instance.hideBannerAdView();
	}
}
