package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job C2: an order that was paid and confirmed while no purchase flow waited for it is kept as
 * unsent (IPYUNOID); the level map delivers it once: coins for a coin-pack SKU, the order recorded
 * as done, the player a buyer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DeliverUnsentPurchaseTest {

	@Test
	public void levelMapDeliversAnUnsentOrderOnce() {
		// what the purchase platform stores for such an order: order id -> SKU
		Shop.prefs("IPYUNOID").edit().putString("GPA.3300-0001", "mbl_coin_199").commit();
		Host host = new Host();
		Shop.toLevelMap(host);
		host.frames(10);

		assertEquals("the 199 pack's coins", 1000, IM.getCoin());
		assertTrue("the order is recorded as delivered", Shop.prefs(".MBLitBuy").contains("GPA.3300-0001"));
		assertFalse("and no longer waits", Shop.prefs("IPYUNOID").contains("GPA.3300-0001"));
		assertTrue("the player is a buyer", MainGame.instance.getUser().isBuyer());
	}
}
