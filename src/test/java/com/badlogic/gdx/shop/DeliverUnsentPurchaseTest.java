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
 * An order that was paid and confirmed while no purchase flow waited for it is kept as
 * unsent (IPYUNOID); the level map delivers it once: coins for a coin-pack SKU, the order recorded
 * as done, the player a buyer. An unsent order the game had already delivered (.MBLitBuy holds its
 * id) grants nothing again and only leaves the unsent list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DeliverUnsentPurchaseTest {

	@Test
	public void levelMapDeliversEachUnsentOrderOnce() {
		// what the purchase platform stores for such orders: order id -> SKU
		Host.prefs("IPYUNOID").edit().putString("GPA.3300-0001", "mbl_coin_199").putString("GPA.3300-0003", "mbl_coin_799").commit();
		Host.prefs(".MBLitBuy").edit().putLong("GPA.3300-0003", 1L).commit();
		Host host = new Host();
		host.toMap();
		host.frames(10);

		assertEquals("the 199 pack's coins, none for the delivered 799 pack", 1000, IM.getCoin());
		assertTrue("the order is recorded as delivered", Host.prefs(".MBLitBuy").contains("GPA.3300-0001"));
		assertFalse("and no longer waits", Host.prefs("IPYUNOID").contains("GPA.3300-0001"));
		assertFalse("nor does the delivered one", Host.prefs("IPYUNOID").contains("GPA.3300-0003"));
		assertTrue("the player is a buyer", MainGame.instance.getUser().isBuyer());
	}
}
