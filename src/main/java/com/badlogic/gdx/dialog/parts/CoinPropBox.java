/*
 * Shows an item icon with its count above a coin-priced button inside a sized background. A click
 * passes the whole box to the shop dialog, which can read the public cost and itemData fields to
 * carry out the exchange.
 */
package com.badlogic.gdx.dialog.parts;

import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.actors.ui.ItemGroup;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.dialog.DialogCoinShopIos;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class CoinPropBox extends Group {
	public final int cost;
	public final ItemData itemData;
	ItemGroup itemIcon;
	public BtnLabelIcon<Image> btnCoin;
	public CoinPropBox(ItemData itemData, int cost, DialogCoinShopIos shop, float w, float h) {
		super();
		setTransform(false);
		this.itemData = itemData;

		this.cost = cost;
		UU.groupAddSize(this, "images/ui/active/luckycoin/shop-shangpingdi2.png").setSize(w, h);
		setSize(w, h);
		itemIcon = new ItemGroup(itemData, 100, 100);
		FixLabel lb = itemIcon.getLbCount();
		lb.setHeight(26);
		lb.setFontScale(0.5f);
		lb.setBorderColor(UU.color(16, 50, 117));
		itemIcon.getLbCount().setBorderColor(UU.color(21, 41, 101));
		addActor(itemIcon);
		U.centerBy(itemIcon, this);

		// The button is created and placed before the icon is shifted, because the shift uses the
		// button's height.
		addActor(btnCoin = UIU.btnCoin(cost, 180, 54));
		btnCoin.setPosition(getWidth() / 2, 8, Align.bottom);
		btnCoin.setClick(new CallBackObj<Actor>() {

			@Override
			public void call(Actor obj) {
				btnClicked(shop);
			}

		});
		itemIcon.moveBy(0, btnCoin.getHeight() / 4);

	}

	/**
	 * Subclasses can override this to handle the click some other way than the shop's exchange
	 * method.
	 */
	protected void btnClicked(DialogCoinShopIos shop) {
		shop.btnBuyClickCoinExchangeProp(this);
	}

}
