/*
 * Drives the game from the level map to the lucky shop and taps a coin pack's price button with no
 * billing service behind it. Host builds the game and runs frames, Shop.tap waits until the shop
 * button can be tapped, and the pack and its button are found by walking the dialog's actors. The
 * balance is read before the tap and compared after it, so the check is against that snapshot
 * rather than a fixed amount.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The shop button opens the lucky shop; a coin pack's price button asks Play Billing, which
 * is not available here, so the player is told and gets no coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BuyCoinPackTest {

	@Test
	public void coinPackIsRefusedWithoutBilling() {
		Host host = new Host();
		LayerMain map = host.toMap();

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(BtnCoinShop.class));
		assertTrue("the shop opens", host.framesUntil(() -> host.dialog(map, DialogLuckyShop.class) != null, 120));
		DialogLuckyShop shop = host.dialog(map, DialogLuckyShop.class);
		host.frames(30);

		// the first coin pack's price button (the gift pack's comes first)
		Group coinPack = null;
		// Keeps the first CoinCommodityItem in the order findAll returns, matched by its simple
		// class name; the null check skips any later match.
		for (Group g : Host.findAll(shop, Group.class))
			if (g.getClass().getSimpleName().equals("CoinCommodityItem") && coinPack == null)
				coinPack = g;
		assertNotNull("a coin pack is offered", coinPack);
		BtnLabel price = Host.findAll(coinPack, BtnLabel.class).get(0);
		assertTrue("its price button can be tapped", Host.reachable(price));
		int coins = IM.getCoin();

		host.tap(price);
		assertTrue("the player is told", host.framesUntil(() -> ShadowToast.getTextOfLatestToast() != null, 120));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Purchase not Ready!"));
		// Extra frames let any late coin grant land before the balance is compared.
		host.frames(30);
		assertEquals("no coins", coins, IM.getCoin());
		assertFalse("not a buyer", MainGame.instance.getUser().isBuyer());
	}
}
