/*
 * Checks that the leaderboard falls back to a saved ranking. A one-row ranking is written as JSON
 * under MainRank_saveData before the Host is built. The rank button in the map's top-right zone
 * then opens the board. Within 600 frames the board must show that row's name and no retry button,
 * which is what a failed load shows.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.rank.ui.BtnMainRank;
import com.badlogic.gdx.module.rank.ui.MainRankDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Offline with a ranking saved by an earlier visit: the board shows the saved rows instead of "load failed". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainRankCachedTest {

	@Test
	public void offlineBoardShowsTheSavedRanking() {
		// 21 passed levels put the rank button on the map.
		Host.passedLevels(21);
		// the last ranking the server gave, as MainRankService keeps it (Gson of NetRankData)
		Host.prefs(".MBLitFDialogWinSuper").edit().putString("MainRank_saveData",
				"{\"p\":2,\"v\":3,\"r\":[{\"uid\":7,\"name\":\"Ann\",\"vip\":\"000\",\"rank\":1,\"avatar\":3,\"avatarBox\":0,"
						+ "\"score1\":40,\"score2\":120,\"score3\":0,\"score4\":0,\"time\":0}]}").commit();
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btn = map.getBtnZoneTopRight().getBtn(BtnMainRank.class);
		assertTrue(host.waitReachable(btn, 300));

		host.tap(btn);
		assertTrue("the leaderboard opens", host.framesUntil(() -> host.dialog(map, MainRankDialog.class) != null, 120));
		MainRankDialog board = host.dialog(map, MainRankDialog.class);
		assertTrue("the saved row shows", host.framesUntil(() -> Host.label(board, "Ann") != null, 600));
		// A null retry button means the load-failed view never appeared.
		assertNull("no load failure", Host.button(board, S.retry));
	}
}
