package com.badlogic.gdx.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.net.GameServerStandIn;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid order whose confirmation could not reach the purchase server (IPYRECOD) is sent
 * again when the title shows; the server answers and refuses it (the stand-in confirms no order):
 * the order is taken off the list as answered, nothing is delivered and no network error is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PurchaseRefusedTest {

	@Test
	public void refusedOrderIsDroppedUndelivered() throws Exception {
		// what the purchase platform stores for such an order: order id -> "SKU;purchase token"
		Host.prefs("IPYRECOD").edit().putString("GPA.3300-0004", "mbl_coin_199;token-0004").commit();
		GameServerStandIn server = new GameServerStandIn();
		server.serveFixedHosts();
		try {
			Host host = new Host();
			assertTrue(host.toTitle(1500));

			assertTrue("the order is sent to the purchase server", host.framesUntil(
					() -> server.got("/checkiap.jsp", "sku", "mbl_coin_199", "token", "token-0004"), 600));
			assertTrue("the answered order leaves the list", host.framesUntil(
					() -> !Host.prefs("IPYRECOD").contains("GPA.3300-0004"), 120));
			host.frames(30);
			assertFalse("not delivered", Host.prefs("IPYUNOID").contains("GPA.3300-0004")
					|| Host.prefs(".MBLitBuy").contains("GPA.3300-0004"));
			assertEquals("no coins", 0, IM.getCoin());
			assertFalse("not a buyer", MainGame.instance.getUser().isBuyer());
			assertNull("no network error told", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}
}
