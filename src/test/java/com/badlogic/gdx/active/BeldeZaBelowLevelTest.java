package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * For a player the win rank is not for yet (it needs level 61 open, BeldeZaService.isValid): the same stored
 * round as BeldeZaRankTest, 9 points, but only 30 levels passed; a win adds no point and pays no step. Its own class,
 * as the game keeps the passed levels in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BeldeZaBelowLevelTest {

	@Test
	public void aWinBelowTheRanksLevelCreditsNothing() {
		ActiveSupport.passLevels(30);
		Host.netLevels(31);
		BeldeZaRankTest.storeRunningRound();
		Host host = new Host();
		host.toMap();
		int coins = IM.getCoin();

		assertNotNull("level 31 is won", ActiveSupport.winLevel(host, 31));
		assertEquals("no point is added", 9, Host.prefs(".MBLitActive").getInt("beldeZaCollections", 0));
		assertEquals("no step is reached", 0, Host.prefs(".MBLitActive").getInt("beldeZaclaimStep", 0));
		assertEquals("no step reward is paid (the win's own coins come with the victory dialog's button)", coins, IM.getCoin());
	}
}
