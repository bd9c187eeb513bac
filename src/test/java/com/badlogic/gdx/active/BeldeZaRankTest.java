package com.badlogic.gdx.active;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job E3: with a win-rank config stored (as BeldeZaService.parseConfig stores the server's) and level 61 open, the button opens the tip before any points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BeldeZaRankTest {

	@Test
	public void rankButtonOpensTheTipBeforeAnyPoints() {
		ActiveSupport.passLevels(61);
		long now = System.currentTimeMillis();
		ActiveSupport.prefs(".MBLitActive").edit()
				.putString("beldeZanetStr", "3;7;1;" + (now - 60000) + ";" + (now + 86400000L)).commit();
		Host host = ActiveSupport.toMap();

		Actor btn = ActiveSupport.waitFor(host, "BeldeZaBtn", 600);
		assertNotNull("the win-rank button shows on the map", btn);
		assertTrue("a tap reaches the win-rank button", ActiveSupport.tapOnMap(host, btn, 1500));
		assertNotNull("the win-rank tip opens", ActiveSupport.waitFor(host, "BeldeZaTip", 120));
	}
}
