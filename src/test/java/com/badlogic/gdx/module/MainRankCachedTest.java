package com.badlogic.gdx.module;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.rank.ui.BtnMainRank;
import com.badlogic.gdx.module.rank.ui.MainRankDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job D5, offline with a ranking saved by an earlier visit: the board shows the saved rows instead of "load failed". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainRankCachedTest {

	static boolean shows(Actor a, String text) {
		if (!a.isVisible())
			return false;
		if (a instanceof Label && text.equals(((Label) a).getText().toString()))
			return true;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				if (shows(c, text))
					return true;
		return false;
	}

	@Test
	public void offlineBoardShowsTheSavedRanking() {
		Player.passedLevels(21);
		// the last ranking the server gave, as MainRankService keeps it (Gson of NetRankData)
		Player.prefs(".MBLitFDialogWinSuper").edit().putString("MainRank_saveData",
				"{\"p\":2,\"v\":3,\"r\":[{\"uid\":7,\"name\":\"Ann\",\"vip\":\"000\",\"rank\":1,\"avatar\":3,\"avatarBox\":0,"
						+ "\"score1\":40,\"score2\":120,\"score3\":0,\"score4\":0,\"time\":0}]}").commit();
		Host host = Player.toMap();
		LayerMain map = Player.map(host);
		Player.closePopUps(host, 150);
		Actor btn = map.getBtnZoneTopRight().getBtn(BtnMainRank.class);
		assertTrue(Player.waitReachable(host, btn, 300));

		host.tap(btn);
		assertTrue("the leaderboard opens", host.framesUntil(() -> Player.dialog(host, map, MainRankDialog.class) != null, 120));
		MainRankDialog board = Player.dialog(host, map, MainRankDialog.class);
		assertTrue("the saved row shows", host.framesUntil(() -> shows(board, "Ann"), 600));
		assertNull("no load failure", Player.button(board, S.retry));
	}
}
