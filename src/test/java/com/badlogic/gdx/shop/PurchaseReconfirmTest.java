package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Offline: a paid order whose confirmation could not reach the purchase server (IPYRECOD)
 * is sent again when the title shows. The server cannot be reached this time either (nothing
 * answers on its host): the player is told and the order is kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PurchaseReconfirmTest {

	@Test
	public void unconfirmedOrderIsKeptWhileTheServerCannotBeReached() {
		// what the purchase platform stores for such an order: order id -> "SKU;purchase token"
		Host.prefs("IPYRECOD").edit().putString("GPA.3300-0002", "mbl_coin_199;token-0002").commit();
		Host host = new Host();
		assertTrue(host.toTitle(1500));

		assertTrue("the player is told", host.framesUntil(() -> ShadowToast.getTextOfLatestToast() != null, 600));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Network error"));
		assertEquals("kept for the next start", "mbl_coin_199;token-0002", Host.prefs("IPYRECOD").getString("GPA.3300-0002", null));
	}
}
