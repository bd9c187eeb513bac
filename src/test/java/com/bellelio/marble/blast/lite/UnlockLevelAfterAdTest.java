/*
 * Seeds saved progress with level 4 passed, level 5 waiting to unlock and the free refill spent,
 * then runs to the level map and counts interstitial displays around the life refill before
 * tapping through to the unlock of level 5.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.layers.main.AddLifeAnim;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Once the free refill is used, the empty lives are refilled only after a full-screen ad
 * (life_getLife) has shown, then the unlock of level 5 costs a life as before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UnlockLevelAfterAdTest {

	static long adsShown() {
		return ShadowLog.getLogsForTag("MaxInterstitialAd").stream().filter(l -> l.msg.contains("displayed")).count();
	}

	@Test
	public void laterRefillsComeAfterAnAd() {
		Host.passedLevels(4);
		Host.prefs(".MBLitmainlevel").edit()
				.putInt("lvUnlockShowAt", 5).commit();
		// With firstLife false the free refill counts as used, so the refill can only come after
		// an ad.
		Host.prefs(".MBLitFDialogWinSuper").edit()
				.putBoolean("firstLife", false).commit();
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		// Counted once the map shows, so any ad shown during start-up stays out of the difference
		// checked below.
		long before = adsShown();

		assertTrue("the refill shows", host.framesUntil(() -> Host.find(map, AddLifeAnim.class) != null, 600));
		// One more display than before: a single full-screen ad came ahead of the refill.
		assertEquals("after one full-screen ad", before + 1, adsShown());
		host.frames(30);
		host.touch(Host.W / 2f, Host.H / 2f);

		assertTrue("level 5 opens", host.framesUntil(() -> Host.levelButton(map, 5) != null && Host.reachable(Host.levelButton(map, 5)), 900));
		// For example, a maximum of 5 gives 4: the lives are refilled to full and one is spent on
		// the unlock.
		assertEquals(IM.getLifeMax() - 1, IM.getLife());
	}
}
