package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job F2: the level map asks the game server for the activity configs and keeps its version. */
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

			assertTrue("asked with no stored version", host.framesUntil(() -> server.got("/game", "f", "1", "mainVer", "0"), 300));
			assertTrue("the server's version is kept for the next request", host.framesUntil(
					() -> Gdx.app.getPreferences(".MBLitNet").getInteger("LocalMainVersion", 0) == GameServerStandIn.MAIN_VER, 120));
			assertEquals(0, Gdx.app.getPreferences(".MBLitNet").getInteger("ANetMainVersion", 0));
		} finally {
			server.stop();
		}
	}
}
