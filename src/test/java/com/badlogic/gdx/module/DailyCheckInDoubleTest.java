/*
 * Checks the Double button of the daily check-in. With 7 levels passed, the dialog pops up on the
 * map. A tap on Double must add 200 coins, twice day 1's 100, and move the saved next-day
 * selection to 2.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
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

/** The other button: "Double" plays a video and gives the day's reward twice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DailyCheckInDoubleTest {

	@Test
	public void doubleByVideoGivesTwice() {
		Host.passedLevels(7);
		Host host = new Host();
		LayerMain map = host.toMap();
		assertTrue("the check-in pops up", host.framesUntil(() -> host.dialog(map, ClockInDialog.class) != null, 600));
		Actor twice = Host.button(host.dialog(map, ClockInDialog.class), S.Double);
		assertNotNull(twice);
		assertTrue(host.waitReachable(twice, 300));
		int coins = IM.getCoin();

		host.tap(twice);
		assertTrue("day 1 twice: 200 coins", host.framesUntil(() -> IM.getCoin() == coins + 200, 300));
		// The selection is read from the .MBLitFDialogWinSuper prefs under dailychecknowsel; the
		// coin check after it makes sure no further coins came in while waiting.
		assertTrue("day 2 comes next", host.framesUntil(() -> Host.prefs(".MBLitFDialogWinSuper").getInt("dailychecknowsel", 0) == 2, 300));
		assertEquals(coins + 200, IM.getCoin());
	}
}
