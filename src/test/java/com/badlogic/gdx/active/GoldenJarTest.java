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

/** Job E5: past level 22 the golden jar opens with its intro; its map button opens the jar panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GoldenJarTest {

	@Test
	public void jarIntroThenJarPanelFromTheMapButton() {
		ActiveSupport.passLevels(25);
		long before = System.currentTimeMillis();
		Host host = ActiveSupport.toMap();

		Actor hint = ActiveSupport.waitFor(host, "GoldenJarDialog", 1500);
		assertNotNull("the golden jar hint pops on the map", hint);
		assertEquals("ongoing", 1, ActiveSupport.prefs(".MBLitActive").getInt("goldenJar_activeState", -1));
		assertTrue("the jar runs 3 days", ActiveSupport.prefs(".MBLitActive").getLong("goldenJar_activeEndTime", 0) >= before + 3 * 86400000L);

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "GoldenJarBtn", 300);
		assertNotNull("the golden jar button shows on the map", btn);
		assertTrue("a tap reaches the golden jar button", ActiveSupport.tapOnMap(host, btn, 900));
		assertNotNull("the golden jar dialog opens", ActiveSupport.waitFor(host, "GoldenJarMainDialog", 120));
	}
}
