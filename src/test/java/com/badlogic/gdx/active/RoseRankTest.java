package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.net.GameServerStandIn;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With a rose-rank config stored as parseConfig stores a server answer, the intro pops past level 15; a win
 * adds 25 to 35 roses, which go to the rank of the loopback game server, and back on the map the rank pops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RoseRankTest {

	@Test
	public void aWinAddsRosesThenTheRankShows() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		ActiveSupport.passLevels(20);
		Host.netLevels(21);
		long now = System.currentTimeMillis();
		// "type;id;version;start;end", under both keys, as RoseRankActiveService.parseConfig stores it while closed
		String config = "1;2;1;" + (now - 60000) + ";" + (now + 86400000L);
		Host.prefs(".MBLitActive").edit().putString("ROSE_RANKnetStr", config).putString("ROSE_RANKlocalStr", config).commit();
		Host host = new Host();
		host.toMap();

		Actor hint = ActiveSupport.waitFor(host, "RoseActiveDialog", 1500);
		assertNotNull("the rose rank intro pops on the map", hint);
		assertEquals("the activity is open", 1, Host.prefs(".MBLitActive").getInt("ROSE_RANKactiveState", -1));
		assertTrue("the intro closes", ActiveSupport.close(host, hint));

		DialogVictory victory = ActiveSupport.winLevel(host, 21);
		assertNotNull("level 21 is won", victory);
		int roses = Host.prefs(".MBLitActive").getInt("ROSE_RANKrose", 0);
		assertTrue("the win adds 25 to 35 roses: " + roses, roses >= 25 && roses <= 35);
		assertTrue("back on the map", ActiveSupport.toMapAfterWin(host, victory));

		assertNotNull("the rank pops on the map", ActiveSupport.waitFor(host, "RoseRankDialog", 900));
		assertTrue("the rank pop is saved", Host.prefs(".MBLitActive").getBoolean("ROSE_RANKrankPop", false));
		assertTrue("the roses went to the rank", server.got("/game", "f", "5", "score1", "" + roses));
		server.stop();
	}
}
