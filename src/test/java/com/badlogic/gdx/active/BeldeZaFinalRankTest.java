package com.badlogic.gdx.active;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.net.GameServerStandIn;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The win rank's end: once the round is over, its final rank is asked of the game server for that round
 * and the player's room, before the round's stored config and room are cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BeldeZaFinalRankTest {

	@Test
	public void anEndedRoundFetchesItsOwnFinalRank() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		ActiveSupport.passLevels(61);
		long now = System.currentTimeMillis();
		// round 5 ended an hour ago; the player is in its room 3
		Host.prefs(".MBLitActive").edit().putString("beldeZanetStr", "3;5;1;" + (now - 86400000L) + ";" + (now - 3600000L))
				.putInt("beldeZaVersion", 5).putInt("beldeZaCollections", 40).putInt("beldeZaroomId", 3).commit();
		Host host = new Host();
		host.toMap();

		assertTrue("the final rank is asked of round 5, room 3",
				host.framesUntil(() -> server.got("/game", "f", "4", "ai", "5", "ri", "3"), 600));
		server.stop();
	}
}
