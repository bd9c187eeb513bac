/*
 * Brings one game to the title within 1500 frames, then lets toLevelMap tap Start and wait up to
 * 600 frames, and checks that the level map appears and the title layer no longer shows.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on Start on the title opens the level map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TitleToLevelMapTest {

	@Test
	public void tapOnStartOpensTheLevelMap() {
		Host host = new Host();
		// A failed assert here ends the test before any tap, so a level-map failure always means
		// the title was reached.
		assertTrue(host.toTitle(1500));

		assertTrue("the level map shows", host.toLevelMap(600));
		assertFalse("the title is gone", host.shows("LayerTitle"));
	}
}
