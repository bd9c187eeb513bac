package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.net.GameServerStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (README: mvn -B test -Dtest=StartGame): GameActivity under Robolectric with the host's
 * part, printing the game's log. Frames run through the logo and loading to the title, Start is
 * tapped as a player does, and frames go on until the level map (LayerMain) shows and its pop-ups
 * have had two seconds, or the frame limit (-Dframes=, 3000 by default) passes. The integrity
 * check asks the game to exit; the start goes on behind it and reports that. Then the player
 * leaves (finish, pause). With -Dserver=standin the game's servers are the stand-in
 * (stubs/server): the game server's and the config node's settings point at it, and it answers the
 * hosts the code fixes on https://127.0.0.1 (port 443: run as root). Not a *Test class, so plain
 * mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartGame {

	@Test
	public void start() throws Exception {
		int limit = Integer.getInteger("frames", 3000);
		GameServerStandIn server = null;
		if ("standin".equals(System.getProperty("server"))) {
			server = new GameServerStandIn();
			server.setAsGameServer();
			server.serveFixedHosts();
			say("the servers stand-in answers on " + server.url() + " and on https://127.0.0.1 for the hosts the code fixes");
		}
		Host host = new Host();
		if (server != null)
			CooYoGame.serverUrl = server.url();
		say("started, " + Host.W + "x" + Host.H);

		boolean title = host.toTitle(limit);
		say(title ? "title after " + host.frames + " frames" : "no title in " + host.frames + " frames");
		boolean map = false;
		if (title) {
			say("tapping Start");
			map = host.toLevelMap(limit - host.frames);
			say(map ? "level map after " + host.frames + " frames" : "no level map in " + host.frames + " frames");
			if (map) {
				host.frames(120);
				say("dialogs on the level map: " + host.dialogs(host.layer("LayerMain")));
			}
		}
		if (server != null) {
			say("uid " + Gdx.app.getPreferences(".MBLitNet").getInteger("localUid", 0) + ", activity configs version "
					+ Gdx.app.getPreferences(".MBLitNet").getInteger("LocalMainVersion", 0) + ", network levels "
					+ NetMainLevelM.netLevels().keySet() + ", full-screen house ads " + Arrays.toString(AdLoader.fullAds));
			server.stop();
		}
		boolean exitAsked = host.exitAsked();
		say("the game asked to exit (integrity check): " + exitAsked);
		host.finishAndPause();
		say("finished and paused after " + host.frames + " frames");

		assertTrue("the level map shows", map);
		assertTrue("the integrity check asks the game to exit", exitAsked);
	}

	static void say(String s) {
		System.out.println("[start] " + s);
	}
}
