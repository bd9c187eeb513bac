package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actors.ui.rank.RankRowAbstract;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.net.GameServerStandIn;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With a win-rank config stored (as BeldeZaService.parseConfig stores the server's, the tip seen) and level
 * 61 passed, a win adds a point; reaching the first step pays its reward at once (conf/actives/beldeZaReward.txt:
 * 100 coins), and the button opens the rank, where the loopback game server ranks the player first with those points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BeldeZaRankTest {

	/** The server's round 1 (as it serves it), running for another day, 9 points so far. */
	static void storeRunningRound() {
		long now = System.currentTimeMillis();
		Host.prefs(".MBLitActive").edit().putString("beldeZanetStr", "3;1;1;" + (now - 60000) + ";" + (now + 86400000L))
				.putInt("beldeZaVersion", 1).putInt("beldeZaCollections", 9).commit();
	}

	@Test
	public void aWinAddsPointsThatPayTheStepAndRankThePlayer() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		ActiveSupport.passLevels(61);
		Host.netLevels(62);
		storeRunningRound();
		Host host = new Host();
		host.toMap();
		int coins = IM.getCoin();

		DialogVictory victory = ActiveSupport.winLevel(host, 62);
		assertNotNull("level 62 is won", victory);
		assertEquals("the first win of a streak adds 1 point", 10, Host.prefs(".MBLitActive").getInt("beldeZaCollections", 0));
		assertEquals("the first step is reached", 1, Host.prefs(".MBLitActive").getInt("beldeZaclaimStep", 0));
		assertEquals("its 100 coins are paid", coins + 100, IM.getCoin());
		assertTrue("back on the map", ActiveSupport.toMapAfterWin(host, victory));

		Actor btn = ActiveSupport.waitFor(host, "BeldeZaBtn", 600);
		assertNotNull("the win-rank button shows on the map", btn);
		assertTrue("a tap reaches the win-rank button", ActiveSupport.tapOnMap(host, btn, 1500));
		Actor rank = ActiveSupport.waitFor(host, "WiningRankDialog", 120);
		assertNotNull("the rank opens", rank);
		assertTrue("the player is first with 10 points", host.framesUntil(() -> {
			for (RankRowAbstract row : Host.findAll(rank, RankRowAbstract.class))
				if (row.getRankData().getRank() == 1 && row.getRankData().getScore1() == 10)
					return true;
			return false;
		}, 600));
		server.stop();
	}
}
