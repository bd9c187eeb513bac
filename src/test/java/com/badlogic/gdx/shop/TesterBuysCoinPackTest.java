/*
 * Switches the running game to tester mode on the map and opens the lucky shop. It taps the first
 * coin pack's first label button and waits for the balance to reach 1000. It then checks for an
 * order under the id Tester and for the buyer flag.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnCoinShop;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In tester mode, where the game's platform layer answers a purchase at once (order id
 * "Tester"): the 199 coin pack pays 1000 coins, the order is recorded and the player is a buyer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TesterBuysCoinPackTest {

	@Test
	public void testerGetsTheCoinPack() {
		Host host = new Host();
		LayerMain map = host.toMap();
		// Tester mode is set once the map exists and before the shop opens, so the purchase goes
		// through it.
		host.testerMode(map);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(BtnCoinShop.class));
		assertTrue("the shop opens", host.framesUntil(() -> host.dialog(map, DialogLuckyShop.class) != null, 120));
		host.frames(30);
		Group coinPack = null;
		for (Group g : Host.findAll(host.dialog(map, DialogLuckyShop.class), Group.class))
			if (g.getClass().getSimpleName().equals("CoinCommodityItem") && coinPack == null)
				coinPack = g;

		Shop.tap(host, Host.findAll(coinPack, BtnLabel.class).get(0));
		// The target is an absolute 1000, not a difference from a snapshot, so with the pack's
		// 1000 coins it assumes a starting balance of 0.
		assertTrue("1000 coins", host.framesUntil(() -> IM.getCoin() == 1000, 120));
		assertTrue("the order is recorded", Host.prefs(".MBLitBuy").contains("Tester"));
		assertTrue("the player is a buyer", MainGame.instance.getUser().isBuyer());
		assertEquals(1000, IM.getCoin());
	}
}
