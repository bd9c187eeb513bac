/*
 * Checks the Claim button of the daily check-in. With 7 levels passed, the dialog pops up on the
 * map. Claim must add 100 coins, record one claimed day, set the next selection to day 2 and hide
 * the buttons.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.module.clockin.ClockInDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily check-in shows on the map once the player passed level 6; Claim gives day 1's coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DailyCheckInTest {

	@Test
	public void claimGivesTheFirstDaysCoins() {
		Host.passedLevels(7);
		Host host = new Host();
		LayerMain map = host.toMap();
		assertTrue("the check-in pops up", host.framesUntil(() -> host.dialog(map, ClockInDialog.class) != null, 600));
		ClockInDialog dialog = host.dialog(map, ClockInDialog.class);
		Actor claim = Host.button(dialog, S.claim);
		assertNotNull(claim);
		assertTrue(host.waitReachable(claim, 300));
		int coins = IM.getCoin();

		host.tap(claim);
		// A fixed 240 frames pass before the exact checks, since no wait condition is used here.
		host.frames(240);
		assertEquals("day 1 gives 100 coins", coins + 100, IM.getCoin());
		// Both counters live in the .MBLitFDialogWinSuper prefs: dailychecknow counts claimed
		// days, and dailychecknowsel names the day offered next.
		assertEquals("one day claimed", 1, Host.prefs(".MBLitFDialogWinSuper").getInt("dailychecknow", 0));
		assertEquals("day 2 comes next", 2, Host.prefs(".MBLitFDialogWinSuper").getInt("dailychecknowsel", 0));
		// ascendantsVisible is false once the button or any of its parents is hidden.
		assertFalse("the buttons are gone for today", claim.ascendantsVisible());
	}
}
