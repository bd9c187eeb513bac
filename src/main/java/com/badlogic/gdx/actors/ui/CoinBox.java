/*
 * A coin counter box with a plus icon that polls the coin total every 0.1 s while auto update is
 * on, and opens the lucky shop dialog when clicked.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.UU;

/** 处理金币   */
public class CoinBox extends CustomTargetBox {
	protected boolean isAutoUpdate = true;
	protected Image btnAdd;
	public CoinBox(final UpperItemCountBox  upperItemCountBox) {
		super(upperItemCountBox);
		this.setShowCount(IM.getCoin());
		btnAdd = addBtnAdd();
		this.addAction(new TimeLoopAction(0.1f) {
			@Override
			public void loopCall() {
				CoinBox.this.autoUpdate();
			}
		});
		UU.distouchChilds(this);
		this.addListener(new BtnClickGray(){
			@Override
			public void clicked(Actor actor) {
				CoinBox.this.coinClicked();
			}
		});
	}

	/**
	 * setShowCount also resets the target and stops any change in progress, so while this is on it
	 * overrides animeCountTo.
	 */
	protected void autoUpdate() {
		if(isAutoUpdate) {
			this.setShowCount(IM.getCoin());
		}
	}

	public void coinClicked() {
		new DialogLuckyShop().showUp();
	}

	@Override
	protected String getIcon() {
		return TypeItem.Coin.getIconPath();
	}

	/**
	 * Removes the plus icon and passes the box to U.disTouch.
	 */
	public void hideBtnAdd(){
		btnAdd.remove();
		U.disTouch(this);
	}

	public boolean isAutoUpdate() {
		return isAutoUpdate;
	}

	/** 自动更新 */
	public void setAutoUpdate(boolean autoUpdate) {
		isAutoUpdate = autoUpdate;
	}
}
