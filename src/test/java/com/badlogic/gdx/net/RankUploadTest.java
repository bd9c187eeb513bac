package com.badlogic.gdx.net;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.rank.services.MainRankService;
import com.badlogic.gdx.module.rank.ui.BtnMainRank;
import com.badlogic.gdx.module.rank.ui.MainRankDialog;
import com.badlogic.gdx.net.api.NetRankUser;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.utils.Array;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Online: opening the main rank uploads the player's level and stars to the game
 * server; the board then lists what the server holds, the player's own row among it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RankUploadTest {

	@Test
	public void mainRankUploadsLevelAndStarsAndListsThem() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		// a player who passed levels 1 to 21 with 3 stars each (the rank opens after level 21)
		Host.passedLevels(21);
		try {
			Host host = new Host();
			LayerMain map = host.toMap();
			host.closePopUps(map, 60);
			Actor rank = Host.find(host.stage().getRoot(), BtnMainRank.class);
			assertTrue("the rank button can be tapped", rank != null && host.waitReachable(rank, 300));

			host.tap(rank);
			assertTrue("rank -1 gets level 22 and 63 stars", host.framesUntil(
					() -> server.got("/game", "f", "5", "rankId", "-1", "score1", "22", "score2", "63"), 300));
			// the board asked along with the upload; the player looks again
			assertTrue(host.framesUntil(() -> host.dialog(map, MainRankDialog.class) != null, 120));
			host.frames(60);
			host.back();
			assertTrue(host.framesUntil(() -> host.dialog(map, MainRankDialog.class) == null, 120));
			assertTrue(host.waitReachable(rank, 300));
			host.tap(rank);

			int uid = server.uidOf(UserService.getPlayerUUID());
			assertTrue("the board lists the player's uploaded row", host.framesUntil(() -> {
				Array<NetRankUser> users = MainRankService.getInstance().getRankUsers();
				return users.size == 1 && users.get(0).getUid() == uid && users.get(0).getRank() == 1
						&& users.get(0).getScore1() == 22 && users.get(0).getScore2() == 63;
			}, 300));
			MainRankDialog board = host.dialog(map, MainRankDialog.class);
			assertTrue("shown as the player's own row", host.framesUntil(
					() -> Host.field(Host.field(board, "scrollRankPane"), "userRow") != null, 120));
		} finally {
			server.stop();
		}
	}
}
