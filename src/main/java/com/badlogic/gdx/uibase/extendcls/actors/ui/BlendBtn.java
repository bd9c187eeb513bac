/*
 * Draws one texture region as a button and, while a pointer is down on it, draws the same region a
 * second time between DU.drawBlendOn and DU.drawBlendOff at blendAlpha times the parent alpha. Its
 * input listener sets isTouched on touch down and plays the shared sound when a path is set. On
 * touch up it calls clickCall only if the release lands inside the actor's bounds.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.util.DU;

public class BlendBtn extends Actor {
	/**
	 * 所有按钮的点击音效，全局通用，所以定义为static
	 */
	static public String			btnSoundEffectPath	= null;

	public CallBackObj<BlendBtn>	clickCall;

	/** 是否触摸中 */
	protected boolean				isTouched;

	/** 各方向上的溢出 */
	protected float[]				overflows			= new float[4];

	/**
	 * Alpha factor of the touched overlay pass; at the default 0.25 and a parent alpha of 1 the
	 * overlay draws at 0.25.
	 */
	protected float					blendAlpha			= 0.25f;

	/** 默认图片 */
	protected TextureRegion			trNormal;

	public BlendBtn(String normalPath) {
		trNormal = TextureMgr.getInstance().getTexture(normalPath);

		init();
	}

	public BlendBtn(TextureRegion rrNormal) {
		trNormal = rrNormal;
		init();
	}

	private void init() {
		setSize(trNormal.getRegionWidth(), trNormal.getRegionHeight());

		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isTouched = true;

				if (btnSoundEffectPath != null) {
					SM.se(btnSoundEffectPath);
				}

				// Returning true claims the touch, so this listener receives the matching touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// x and y are in this actor's local coordinates, so sliding off the button before
				// release cancels the click; isTouched is cleared either way.
				if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
					// 触摸抬起有效
					btnClick();
				}

				isTouched = false;
			}

		});
	}

	public void btnClick() {
		if (clickCall != null) {
			clickCall.call(this);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawNormal(batch, parentAlpha);

		if (isTouched) {
			DU.drawBlendOn(batch);
			drawBlend(batch, parentAlpha);
			DU.drawBlendOff(batch);
		}
	}

	protected void drawBlend(Batch batch, float parentAlpha) {
		DU.drawTextureByActor(batch, parentAlpha * blendAlpha, trNormal, this, overflows);
	}

	protected void drawNormal(Batch batch, float parentAlpha) {
		DU.drawTextureByActor(batch, parentAlpha, trNormal, this, overflows);
	}

	public float getBlendAlpha() {
		return blendAlpha;
	}

	public float[] getOverflows() {
		return overflows;
	}

	public void setBlendAlpha(float blendAlpha) {
		this.blendAlpha = blendAlpha;
	}

	/**
	 * 设置图片绘制到actor边界外多远<br />
	 * blendBtn.setOverflows(0, 30, 40, 50)：分别设置L R T D的溢出大小
	 * 
	 * @param overflowL
	 *            ，左边溢出
	 * @param overflowR
	 *            ，右边溢出
	 * @param overflowT
	 *            ，上边溢出
	 * @param overflowD
	 *            ，下边溢出
	 */
	public void setOverflows(float overflowL, float overflowR, float overflowT, float overflowD) {
		overflows[0] = overflowL;
		overflows[1] = overflowR;
		overflows[2] = overflowT;
		overflows[3] = overflowD;
	}

	/**
	 * 设置overflow，并重新计算宽高与位置，使图片绘制区域不变
	 */
	public void setOverflowsAndDesSize(float overflowL, float overflowR, float overflowT, float overflowD) {
		setOverflows(overflowL, overflowR, overflowT, overflowD);
		setSize(getWidth() - overflowL - overflowR, getHeight() - overflowT - overflowD);
		// Example: a 100 by 80 button given overflows 10, 10, 5, 5 becomes 80 by 70 and moves by
		// (10, 5).
		moveBy(overflowL, overflowD);
	}

}
