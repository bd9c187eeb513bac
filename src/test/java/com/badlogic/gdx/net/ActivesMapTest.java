package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Once a server time exists, the level map fetches the ActivesM config map from the config
 * node and keeps it with its MD5 (the stand-in's map is empty: MD5 of "{}").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivesMapTest {

	@Test
	public void levelMapFetchesAndKeepsTheActivesMap() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		try {
			Host host = new Host();
			CooYoGame.serverUrl = server.url();
			assertTrue(host.toTitle(1500));
			assertTrue(host.toLevelMap(600));

			assertTrue("asked with no stored MD5", host.framesUntil(() -> server.got("/v10/getActiveConfig.jsp", "md5", ""), 300));
			Preferences active = Gdx.app.getPreferences(".MBLitActive");
			assertTrue("the map's MD5 is kept", host.framesUntil(() -> "99914b932bd37a50b983c5e7c90ae93b".equals(active.getString("MD5", "")), 120));
			assertEquals("the map is kept", "{}", new String(java.util.Base64.getDecoder().decode(active.getString("NSet", ""))));
		} finally {
			server.stop();
		}
	}
}
