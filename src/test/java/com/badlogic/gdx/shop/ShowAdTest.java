package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ADU;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A player past level 1 gets the start interstitial (title_AD) when the title comes up:
 * ADU asks MainGame, the platform layer and the ad helper, the AppLovin stand-in shows its test
 * ad and closes it, and the game counts a watched interstitial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShowAdTest {

	@Test
	public void startInterstitialIsShownAndCounted() {
		Host.passedLevels(1);
		Host host = new Host();
		assertTrue(host.toTitle(1500));

		assertTrue("one interstitial watched", host.framesUntil(() -> Host.prefs("ZML_ANALYZE").getInt("WatchAdFullCount", 0) == 1, 300));
		assertFalse("and closed", ADU.isAdOpen());
		assertEquals("no video was shown", 0, Host.prefs("ZML_ANALYZE").getInt("WatchADVideoCount", 0));
	}
}
