/*
 * Shows one coin-shop offer: a coin pile with an amount label, a free button that plays a video
 * ad, and a countdown button that takes its place during the cooldown. The last ad-reward time is
 * saved in a persisted long, and a repeating action compares it with server time to choose which
 * button is visible. A successful ad grants a random coin amount, saves the new time and refreshes
 * the buttons at once.
 */
package com.badlogic.gdx.dialog.parts;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.shop.CoinShopCoinBuyType;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * Laid out for a fixed width and height; the reward amount comes from the given offer.
 */
public class CoinBuyBox extends Group {
	String POS = "CoinShop";
	BtnLabel btnFreeCD;
	CoinShopCoinBuyType buyData;
	Btn btn;

	CallBack buyFlowDoneCall = new CallBack() {

		@Override
		public void call() {
			btnBuyClickCoinBuyFlowDone(buyData);
		}
	};
	/**
	 * Server time of the last successful ad reward; the cooldown is measured from this value.
	 */
	SDLong sdFreeRT;

	public CoinBuyBox(CoinShopCoinBuyType buyData, float w, float h) {
		super();
		setTransform(false);
		this.buyData = buyData;
		addActor(RM.imageNp("images/ui/active/luckycoin/shop-shangpingdi3.png", w, h, 13,
				13, 13, 13));
		setSize(w, h);

		// coin pile image
		Actor item = RM.image("images/ui/shop/jinbidui.png");
		UU.resizeByHeight(item, 90);
		addActor(item);
		U.centerBy(item, this);

		FixLabel lb = UIU.lb("x" + buyData.coinCount, 26, Color.WHITE);
		lb.setBorder(1, UU.color(16, 50, 117));
		addActor(lb);

		// ------------------------------------- BTN
		Image lbbtn_bg = RM.imageNp("images/ui/active/luckycoin/shop-goumai-anniu.png", w - 10,
				40, 13, 13, 13, 13);
		FixLabel lbPrice = UIU.lb("$99.99", 24, UU.color(249, 253, 235));
		lbPrice.setBorder(1, UU.color(53, 82, 0));

		// title label
		FixLabel extraBG = UIU.lb(S.random, 32, lbPrice.getStyle().fontColor);
		extraBG.resetSizeFill(w, 32);
		addActor(extraBG);
		extraBG.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
		extraBG.setBorder(1, UU.color(53, 82, 0));

		// The label shows the range the free reward is drawn from, for example "50~200" when
		// coinCount is 50.
		lb.setText(buyData.coinCount + "~200");
		lbPrice.setText(S.free);
		lbPrice.resetSizeFill(74, 24);

		// btn must exist before initFreeBtnUpdate runs, because that method sets its click handler
		// and toggles its visibility.
		btn = new BtnLabel(lbbtn_bg, lbPrice);
		Image videoIcon = RM.image("images/ui/c/ty-ads-icon.png");

		UU.resizeByHeight(videoIcon, 48);
		btn.addActorBefore(lbPrice, videoIcon);
		LayoutU.layoutHChildSplit(btn.getWidth() / 2, btn.getHeight() / 2, 5, videoIcon, lbPrice);

		initFreeBtnUpdate(w);
		addActor(btn);
		btn.setPosition(getWidth() / 2, 7, Align.bottom);
		// Lifts the coin pile by a quarter of the button height so the button at the bottom does
		// not cover it.
		item.moveBy(0, btn.getHeight() / 4);
		lb.setPosition(getWidth() / 2, item.getY() + 5, Align.center);

	}

	private void initFreeBtnUpdate(float w) {
		sdFreeRT = new SDLong("coinBuyFreeTime", SaveU.FPack());

		Image lbbtn_bg = RM.imageNp("images/ui/active/luckycoin/shop-goumai-anniu.png", w - 10,
				40, 13, 13, 13, 13);
		FixLabel cdLabel = UIU.lb("00:00:00", 24, UU.color(249, 253, 235));
		cdLabel.setBorder(1, UU.color(53, 82, 0));
		btnFreeCD = new BtnLabel(lbbtn_bg, cdLabel);

		addActor(btnFreeCD);
		U.disTouch(btnFreeCD);
		btnFreeCD.setPosition(getWidth() / 2, 8, Align.bottom);
		// Refreshes the countdown on each loop only while the countdown is visible; once the free
		// button is showing, it stays until the next reward.
		btnFreeCD.addAction(new TimeLoopAction(1) {

			@Override
			public void loopCall() {
				if (btnFreeCD.isVisible()) {
					updateBtnFreeShow();
				}
			}
		});
		btn.setClick(actor -> btnFreeCoinClicked());
		// Sets the correct button straight away instead of waiting for the first loop tick.
		updateBtnFreeShow();

	}

	private void updateBtnFreeShow() {
		// Example: saved time 1000 and FREE_COLD_TIME 600 give cdEnd 1600; at server time 1300 the
		// countdown shows the remaining 300, in the units of getServerTime.
		long cdEnd = sdFreeRT.get() + CoinShopCoinBuyType.FREE_COLD_TIME;
		long now = ServerTimeMgr.getServerTime();
		if (now >= cdEnd) {
			btnFreeCD.setVisible(false);
			btn.setVisible(true);
			U.enTouch(btn);
		} else {
			btnFreeCD.setVisible(true);
			btn.setVisible(false);
			U.disTouch(btn);
			btnFreeCD.getLbTxt().setText(UU.timeStr(cdEnd - now));
		}

	}

	public void btnBuyClickCoinBuyFlowDone(CoinShopCoinBuyType shopType) {
		int count = shopType.coinCount;

		// A missing ESKU marks the free offer: the amount is drawn between coinCount and 200 and
		// logged as a free-coin reward before it is granted.
		if (shopType.ESKU == null) {
			count = RandomUtil.randInt(count, 200);
			RewardU.rewardRecord(POS, "freeCoin", 1, true, ItemDatas.of(new ItemData(TypeItem.Coin, count)));
		}

		RewardU.claim(ItemDatas.of(new ItemData(TypeItem.Coin, count)));
		// The analytics event reports the offer's base coinCount, not the random amount granted.
		UU.uploadTD("buyCoin", "pos", POS, "coinSetId", shopType.ordinal(), "coin", shopType.coinCount);

	}

	// watch a video ad to get free coins
	protected void btnFreeCoinClicked() {
		ADU.showVideoAD("CoinShop", success -> {
			if (success) {
				btnBuyClickCoinBuyFlowDone(buyData);
				// The time is saved and flushed only after a successful ad, so a failed or skipped
				// ad leaves the cooldown unchanged.
				sdFreeRT.set(ServerTimeMgr.getServerTime()).flush();
				updateBtnFreeShow();
			}
		});

	}

}
