package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job A3: once the door has opened, the level map shows its queued pop-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LevelMapPopUpsTest {

	@Test
	public void levelMapShowsItsQueuedPopUps() {
		assumeTrue("GameActivity is not built yet", Host.gameBuilt());
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");

		assertTrue("a pop-up shows on the level map", host.framesUntil(() -> !host.dialogs(map).isEmpty(), 300));
	}
}
