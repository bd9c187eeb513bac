package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The win rank's end: once the win-rank round is over, the map pops the rank the game saved at its last fetch (offline
 * here) and its chest pays the player's rank (conf/actives/beldeZa.txt: first, 1000 coins); the round's progress and,
 * once the rank is closed, the saved rank are cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BeldeZaRankRewardTest {

	@Test
	public void anEndedRoundPaysTheRank() {
		ActiveSupport.passLevels(61);
		long now = System.currentTimeMillis();
		// a round that ended an hour ago; the player (uid 7) first of room 1 with 40 points
		Host.prefs(".MBLitNet").edit().putInt("ANetUid", 7).commit();
		Host.prefs(".MBLitActive").edit().putString("beldeZanetStr", "3;1;1;" + (now - 86400000L) + ";" + (now - 3600000L))
				.putInt("beldeZaVersion", 1).putInt("beldeZaCollections", 40).putInt("beldeZaroomId", 1)
				.putString("beldeZarankData", "{\"p\":1,\"v\":1,\"r\":[{\"uid\":7,\"name\":\"player\",\"rank\":1,\"score1\":40}]}").commit();
		Host host = new Host();
		host.toMap();
		int coins = IM.getCoin();

		Actor rank = ActiveSupport.waitFor(host, "WiningRankDialog", 1500);
		assertNotNull("the rank pops on the map", rank);
		assertFalse("the round's points are cleared", Host.prefs(".MBLitActive").contains("beldeZaCollections"));
		assertTrue("the first rank's chest is claimed", host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 900));
		assertTrue("the reward is taken", ActiveSupport.collect(host, ActiveSupport.claimDialog(host)));
		assertEquals("1000 coins", coins + 1000, IM.getCoin());
		assertTrue("the rank closes", ActiveSupport.close(host, rank));
		assertFalse("the saved rank is cleared", Host.prefs(".MBLitActive").contains("beldeZarankData"));
	}
}
