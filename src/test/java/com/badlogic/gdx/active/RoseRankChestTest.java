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
 * The rose rank's end: a round that has ended leaves its button on the map; it opens the rank (offline, the rank the game
 * saved at its last fetch), whose chest gives the player's rank its reward (conf/actives/roseRank.txt), and the round
 * is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RoseRankChestTest {

	@Test
	public void anEndedRoundsChestGivesTheRanksReward() {
		ActiveSupport.passLevels(20);
		long now = System.currentTimeMillis();
		// a round that ended an hour ago; the player (uid 7) first of room 1 with 30 roses, the rank once shown
		String config = "1;2;1;" + (now - 86400000L) + ";" + (now - 3600000L);
		Host.prefs(".MBLitNet").edit().putInt("ANetUid", 7).commit();
		Host.prefs(".MBLitActive").edit().putString("ROSE_RANKnetStr", config).putString("ROSE_RANKlocalStr", config)
				.putInt("ROSE_RANKactiveState", 2).putInt("ROSE_RANKrose", 30).putInt("ROSE_RANKroomId", 1)
				.putBoolean("ROSE_RANKrankPop", true).putLong("ROSE_RANKrankVersion", 1)
				.putString("ROSE_RANKrankData", "{\"p\":1,\"v\":1,\"r\":[{\"uid\":7,\"name\":\"player\",\"rank\":1,\"score1\":30}]}").commit();
		Host host = new Host();
		host.toMap();
		int coins = IM.getCoin();

		Actor btn = ActiveSupport.waitFor(host, "RoseBtn", 600);
		assertNotNull("the rose button shows the ended round", btn);
		assertTrue("a tap reaches the rose button", ActiveSupport.tapOnMap(host, btn, 1500));
		assertNotNull("the rank opens", ActiveSupport.waitFor(host, "RoseRankDialog", 120));
		assertTrue("the first rank's chest is claimed", host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 900));
		assertTrue("the reward is taken", ActiveSupport.collect(host, ActiveSupport.claimDialog(host)));
		assertEquals("1000 coins", coins + 1000, IM.getCoin());
		assertFalse("the round is closed", Host.prefs(".MBLitActive").contains("ROSE_RANKactiveState"));
	}
}
