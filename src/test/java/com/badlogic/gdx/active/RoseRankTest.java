package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job E1: with a rose-rank config stored as parseConfig stores a server answer, the intro pops past level 15; before any rank pop-up the rose button shows the intro again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RoseRankTest {

	@Test
	public void roseIntroThenAgainFromTheRoseButton() {
		ActiveSupport.passLevels(20);
		long now = System.currentTimeMillis();
		// "type;id;version;start;end", under both keys, as RoseRankActiveService.parseConfig stores it while closed
		String config = "1;2;1;" + (now - 60000) + ";" + (now + 86400000L);
		ActiveSupport.prefs(".MBLitActive").edit().putString("ROSE_RANKnetStr", config).putString("ROSE_RANKlocalStr", config).commit();
		long before = System.currentTimeMillis();
		Host host = ActiveSupport.toMap();

		Actor hint = ActiveSupport.waitFor(host, "RoseActiveDialog", 1500);
		assertNotNull("the rose rank hint pops on the map", hint);
		assertEquals("the activity is open", 1, ActiveSupport.prefs(".MBLitActive").getInt("ROSE_RANKactiveState", -1));

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "RoseBtn", 300);
		assertNotNull("the rose rank button shows on the map", btn);
		assertTrue("a tap reaches the rose rank button", ActiveSupport.tapOnMap(host, btn, 900));
		assertNotNull("the rose rank dialog opens", ActiveSupport.waitFor(host, "RoseActiveDialog", 120));
	}
}
