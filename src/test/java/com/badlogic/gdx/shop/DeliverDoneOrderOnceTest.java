package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job C2's guard: an unsent order that the game has already delivered (.MBLitBuy holds its id)
 * grants nothing again; it is only taken off the unsent list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DeliverDoneOrderOnceTest {

	@Test
	public void deliveredOrderIsNotGrantedAgain() {
		Shop.prefs(".MBLitBuy").edit().putLong("GPA.3300-0003", 1L).commit();
		Shop.prefs("IPYUNOID").edit().putString("GPA.3300-0003", "mbl_coin_799").commit();
		Host host = new Host();
		Shop.toLevelMap(host);
		host.frames(10);

		assertEquals("no coins again", 0, IM.getCoin());
		assertFalse("no longer waits", Shop.prefs("IPYUNOID").contains("GPA.3300-0003"));
		assertFalse("no purchase this time", MainGame.instance.getUser().isBuyer());
	}
}
