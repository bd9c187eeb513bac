/*
 * Runs GameServerStandIn as the game server and takes the game to the title and then the level
 * map. It checks the request for the activity configs, the version kept from the reply and the
 * win-streak round that WinningRewardService holds.
 */
package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.net.api.NetActiveData;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The level map asks the game server for the activity configs and keeps its version and
 * the configs it holds (stubs/server/actives.json: version 1, a win-streak round 1 running for six
 * more days).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityConfigsTest {

	@Test
	public void levelMapFetchesTheActivityConfigs() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		try {
			Host host = new Host();
			assertTrue(host.toTitle(1500));
			assertTrue(host.toLevelMap(600));

			assertTrue("asked with no stored version and no configs held", host.framesUntil(
					() -> server.got("/game", "f", "1", "mainVer", "0", "local", ""), 300));
			assertTrue("the server's version is kept for the next request", host.framesUntil(
					() -> Gdx.app.getPreferences(".MBLitNet").getInteger("LocalMainVersion", 0) == 1, 120));
			assertEquals(0, Gdx.app.getPreferences(".MBLitNet").getInteger("ANetMainVersion", 0));
			NetActiveData streak = WinningRewardService.getInstance().getActiveData();
			assertEquals("the win-streak round is kept", 1, streak.activeId);
			// The end must lie more than five days ahead: 5 × 86400000 ms, one day in
			// milliseconds, so a round with six days left passes.
			assertTrue("with the server's end time", streak.endTime > System.currentTimeMillis() + 5 * 86400000L);
		} finally {
			// Stopped in finally, so the server is closed even when an assert fails.
			server.stop();
		}
	}
}
