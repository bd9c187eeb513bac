package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The title counts the player's game days from the last login to this one (the day count
 * the title reports as game_day), then records this login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LaterDayLoginTest {

	@Test
	public void loginThreeDaysLaterAdvancesTheGameDays() {
		long now = System.currentTimeMillis(), before = now - 3 * 24 * 3600 * 1000L;
		Host.prefs(".MBLitGameTime").edit().putLong("login", before).commit();
		Host host = new Host();
		assertTrue(host.toTitle(1500));

		// the game counts a year change as 365 days
		Calendar then = Calendar.getInstance(), today = Calendar.getInstance();
		then.setTimeInMillis(before);
		int days = today.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? 3
				: today.get(Calendar.DAY_OF_YEAR) + 365 - then.get(Calendar.DAY_OF_YEAR);
		assertEquals("game_day 1 + 3", days, Host.prefs(".MBLitGameTime").getInt("day", 0));
		assertTrue("this login is recorded", Host.prefs(".MBLitGameTime").getLong("login", 0) >= now);
	}
}
