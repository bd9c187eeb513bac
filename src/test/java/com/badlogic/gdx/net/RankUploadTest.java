package com.badlogic.gdx.net;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.debug.PlayerTaps;
import com.badlogic.gdx.module.rank.ui.BtnMainRank;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job F3: opening the main rank uploads the player's level and stars to the game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RankUploadTest {

	@Test
	public void mainRankButtonUploadsLevelAndStars() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		// a player who passed levels 1 to 21 with 3 stars each (the rank opens after level 21)
		android.content.SharedPreferences.Editor levels = RuntimeEnvironment.getApplication()
				.getSharedPreferences(".MBLitmainlevel", Context.MODE_PRIVATE).edit();
		for (int i = 1; i <= 21; i++)
			levels.putString("lv_" + i, "3");
		levels.commit();
		try {
			Host host = new Host();
			assertTrue(host.toTitle(1500));
			assertTrue(host.toLevelMap(600));
			PlayerTaps.closePopUps(host, host.layer("LayerMain"));
			Actor rank = PlayerTaps.find(host.stage().getRoot(), BtnMainRank.class);
			assertTrue("the rank button can be tapped", rank != null && Host.reachable(rank));

			host.tap(rank);
			assertTrue("rank -1 gets level 22 and 63 stars", host.framesUntil(
					() -> server.got("/game", "f", "5", "rankId", "-1", "score1", "22", "score2", "63"), 300));
		} finally {
			server.stop();
		}
	}

}
