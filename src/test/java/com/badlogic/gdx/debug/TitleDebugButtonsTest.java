/*
 * Seeds a buyer flag and an unlimitedTime value through Android preferences, gives the player 500
 * coins on the title, and taps "ClearBuyer". Afterwards the buyer flag, the coins and
 * unlimitedTime must all read back as cleared through MainGame's preference objects.
 */
package com.badlogic.gdx.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With the debug buttons on, the title's "ClearBuyer" makes a buyer a non-buyer with no coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TitleDebugButtonsTest {

	@Test
	public void clearBuyerResetsTheBuyer() {
		// "setting" is the store that getMyPreferences reads below, as the check before the tap
		// shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("isBuyer", true).commit();
		// 123456789 only needs to be non-zero; the later check expects 0, with -1 as its default
		// so a missing key also fails.
		RuntimeEnvironment.getApplication().getSharedPreferences("levelswohahaha", Context.MODE_PRIVATE).edit()
				.putLong("unlimitedTime", 123456789L).commit();
		Host host = new Host();
		CooYoGame.is_debug_showButton = true;
		assertTrue(host.toTitle(1500));
		// Coins are set after the title loads so the reset is seen against a known 500.
		IM.coin().setCount(500);
		Group title = (Group) host.layer("LayerTitle");
		Actor clearBuyer = Host.label(title, "ClearBuyer");
		assertNotNull("the title shows ClearBuyer", clearBuyer);
		assertNotNull("and Clear Data", Host.label(title, "Clear Data"));

		assertTrue("a buyer before", MainGame.instance.getMyPreferences().getBoolean("isBuyer", false));

		host.tap(clearBuyer);

		// The default is true, so only a stored false passes.
		assertFalse("no longer a buyer", MainGame.instance.getMyPreferences().getBoolean("isBuyer", true));
		assertEquals("no coins", 0, IM.getCoin());
		assertEquals(0, MainGame.instance.getTmpPrefs().getLong("unlimitedTime", -1));
	}
}
