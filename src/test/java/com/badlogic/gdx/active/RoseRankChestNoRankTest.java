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

/**
 * The rose rank's end as in RoseRankChestTest, but offline with no rank saved yet (a class of its own: the game keeps its state
 * in statics): the round ends while its rank is open and cannot load, so the round waits, ended, for a later claim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RoseRankChestNoRankTest {

	@Test
	public void aRoundEndingWithItsRankNotLoadedStaysOpen() {
		ActiveSupport.passLevels(20);
		long now = System.currentTimeMillis();
		// a running round that ends in 60 s (the map and the rank take ~15 s); the player (uid 7) in room 1 with 30
		// roses, the rank once shown, none saved
		String config = "1;2;1;" + (now - 86400000L) + ";" + (now + 60000L);
		Host.prefs(".MBLitNet").edit().putInt("ANetUid", 7).commit();
		Host.prefs(".MBLitActive").edit().putString("ROSE_RANKnetStr", config).putString("ROSE_RANKlocalStr", config)
				.putInt("ROSE_RANKactiveState", 1).putInt("ROSE_RANKrose", 30).putInt("ROSE_RANKroomId", 1)
				.putBoolean("ROSE_RANKrankPop", true).commit();
		Host host = new Host();
		host.toMap();

		Actor btn = ActiveSupport.waitFor(host, "RoseBtn", 600);
		assertNotNull("the rose button shows the round", btn);
		assertTrue("a tap reaches the rose button", ActiveSupport.tapOnMap(host, btn, 1500));
		assertNotNull("the rank opens", ActiveSupport.waitFor(host, "RoseRankDialog", 120));
		assertEquals("the round still runs as its rank opens", 1, state());
		assertTrue("the round ends with its rank open", host.framesUntil(() -> state() != 1, 6000));
		host.frames(120);
		assertEquals("the round stays ended, open for its claim", 2, state());
	}

	private static int state() {
		return Host.prefs(".MBLitActive").getInt("ROSE_RANKactiveState", 0);
	}
}
