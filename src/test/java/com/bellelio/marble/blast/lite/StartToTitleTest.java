/*
 * Launches the game in a 1280 by 720 landscape configuration and checks, in order, that the logo
 * layer shows first, that the title is reached within 1500 frames, and that the integrity check
 * has asked the game to exit by then.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game starts from GameActivity, loads behind its logo and shows the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartToTitleTest {

	@Test
	public void launchShowsTheTitleBehindTheIntegrityCheck() {
		Host host = new Host();
		assertTrue("the logo shows first", host.shows("LayerLogo"));

		assertTrue("the title shows its Start button", host.toTitle(1500));
		assertTrue("the integrity check asked the game to exit", host.exitAsked());
	}
}
