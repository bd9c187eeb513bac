package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.level.Levelgson;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.utils.Base64Coder;
import com.bellelio.marble.blast.lite.Host;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At start the game asks the level server for an update, sending the MD5 of the network
 * levels it saved before; the server's newer levels replace the saved ones and the bundled file:
 * level 2 opened from the map is the server's (stubs/server/levels.json: fewer balls, lower star
 * scores).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NetLevelDataTest {

	@Test
	public void newerLevelFromTheServerIsPlayed() throws Exception {
		Host.passedLevels(1);
		// an earlier update, as the game saves it: level 1 faster
		String level1 = new String(Files.readAllBytes(Paths.get("src/main/assets/maps/level1.json")), "UTF-8");
		String saved = Base64Coder.encodeString("{\"hd\":\"1\",\"la\":[" + level1.replace("\"speed\":55", "\"speed\":77") + "]}", true);
		Host.prefs("MapNetSet").edit().putString("NETDATA", saved).putString("NETDATAMD5", "0123456789abcdef0123456789abcdef").commit();
		GameServerStandIn server = new GameServerStandIn();
		server.serveFixedHosts();
		try {
			Host host = new Host();
			assertTrue(host.toTitle(1500));
			assertTrue("asked with the saved copy's MD5", host.framesUntil(
					() -> server.got("/marbleblast/v10/getNetMainLevelDataLite.jsp", "md5", "0123456789abcdef0123456789abcdef", "zip", "true"), 300));
			String update = new String(Files.readAllBytes(Paths.get(GameServerStandIn.DIR, "levels.json")), "UTF-8").trim();
			assertTrue("the server's levels are kept", host.framesUntil(
					() -> update.equals(Base64Coder.decodeString(Gdx.app.getPreferences("MapNetSet").getString("NETDATA"), true)), 120));
			assertNotEquals("with their MD5", "0123456789abcdef0123456789abcdef", Gdx.app.getPreferences("MapNetSet").getString("NETDATAMD5"));
			assertNull("level 1 is the bundled one again", NetMainLevelM.getEvdaNorData(1));

			host.toMap();
			LayerGame game = host.openLevel(2);
			Levelgson bundled = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("src/main/assets/maps/level2.json")), "UTF-8"), Levelgson.class);
			assertNotEquals(bundled.star1Score, 1100);
			assertEquals("level 2 asks the server's score for a star", 1100, game.getGameData().star1Score);
			assertEquals("and has the server's ball count", 30, game.getGameData().levelConfig.getNum());
		} finally {
			server.stop();
		}
	}
}
