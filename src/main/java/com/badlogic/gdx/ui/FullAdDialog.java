/*
 * Single-use full-screen house ad: one button covering the whole screen including cut margins, an
 * ad label and a close button. Closing or clicking the ad fires the close callback and removes the
 * dialog from its parent; if no texture is returned for the ad, the dialog dismisses itself after
 * 0.5 s.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.ad.AdType;
import com.badlogic.gdx.ad.AdUtil;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.OnClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.UIUtils;

public class FullAdDialog extends Dialog implements OnClickListener {

	GameButton adCloseBtn;
	GameButton adBtn;
	CallBack closeCall;
	TextureRegion fullAdTexture;
	String pos;
	String fullAd;

	public FullAdDialog(AbstractStage stage, String pos, String fullAd) {
		this.pos = pos;
		this.fullAd = fullAd;
		fullAdTexture = AdImageLoader.getFullAdImageFromLocal(fullAd);
		if (fullAdTexture != null) {
			adBtn = new GameButton(fullAdTexture, fullAd);
			adBtn.setPosition(-stage.getCutWidth(), -stage.getCutHeight());
			adBtn.setOnClickListener(this);
			adBtn.setSize(stage.getFullWidth(), stage.getFullHeight());
			addActor(adBtn);
		} else {
			// The delayed dismiss still fires closeCall, so the caller's callback runs even with
			// no image.
			addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			})));
		}
		Image adText = UIUtils.getImage("images/ad.png");
		adText.setPosition(-stage.getCutWidth(), -stage.getCutHeight());
		addActor(adText);
		
		adCloseBtn = new GameButton(AdImageLoader.getTextureFromAsset("images/adclose.png"), "adclose");
		// The close button sits at the top-left, aligned to the left cut edge and the stage's
		// world height.
		adCloseBtn.setPosition(-stage.getCutWidth(), stage.getHeight()-adCloseBtn.getHeight());
		adCloseBtn.setOnClickListener(this);
		addActor(adCloseBtn);
	}
	@Override
	public void dismiss() {
		super.dismiss();
		if (closeCall != null) {
			closeCall.call();
		}
		remove();
	}
	@Override
	public void onClick(IClickable actor) {
		if (actor == adCloseBtn) {
			dismiss();
		}
		// Ad clicks report the click with the stored pos, open the store for the ad path id, then
		// dismiss.
		if (actor == adBtn) {
			AdUtil.clickAd(actor.getId() + AdLoader.getIOSAppId(actor.getId()), AdType.fullAd, pos);
			MainGame.instance.openStore(actor.getId());
			dismiss();
		}
	}
	
	public void setCloseCallBack(CallBack callback) {
		this.closeCall = callback;
	}

	@Override
	public void show() {
		super.show();
	}
}
