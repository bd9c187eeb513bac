package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Once the door has opened, the level map shows its queued pop-ups one after another.
 * A first run queues none (the daily check-in opens after level 6, the novice gift after level 5),
 * so the player here comes back with levels 1 to 6 passed on an earlier run: the login queues the
 * daily check-in, entering the map the novice gift, which shows once the check-in is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LevelMapPopUpsTest {

	static String shown(Host host, Actor layer) {
		List<Actor> d = host.dialogs(layer);
		return d.isEmpty() ? null : d.get(d.size() - 1).getClass().getSimpleName();
	}

	@Test
	public void levelMapShowsItsQueuedPopUps() {
		Host.passedLevels(6);
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");

		assertTrue("a pop-up shows on the level map", host.framesUntil(() -> shown(host, map) != null, 300));
		assertEquals("the daily check-in comes first", "ClockInDialog", shown(host, map));

		host.frames(60);
		host.back();
		assertTrue("the novice gift follows once the check-in is closed",
				host.framesUntil(() -> "DialogNovice".equals(shown(host, map)), 300));
	}
}
