package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The golden jar and the star turntable share a rotation (LocalActiveArray, no gap days): a golden jar whose 3 days are over ends on
 * the next visit to the map, its save is cleared and the star turntable opens in its place with its tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class JarToTurntableRotationTest {

	@Test
	public void anEndedJarGivesWayToTheTurntable() {
		ActiveSupport.passLevels(25);
		// a golden jar that ran out an hour ago, still marked ongoing
		Host.prefs(".MBLitActive").edit().putInt("timeService_index2", 0)
				.putInt("goldenJar_activeState", 1).putInt("goldenJar_nowPass", 4)
				.putLong("goldenJar_activeEndTime", System.currentTimeMillis() - 3600000L).commit();
		Host host = new Host();
		host.toMap();

		assertNotNull("the star turntable tip pops on the map", ActiveSupport.waitFor(host, "StarTurntableTipDialog", 1500));
		assertEquals("the rotation moved on to the turntable", 1, Host.prefs(".MBLitActive").getInt("timeService_index2", -1));
		assertEquals("the turntable is ongoing", 1, Host.prefs(".MBLitActive").getInt("clover_activeState", -1));
		assertFalse("the jar's progress is cleared", Host.prefs(".MBLitActive").contains("goldenJar_nowPass"));
	}
}
