/*
 * Checks the leaderboard with no server and no saved ranking. After 21 passed levels, the rank
 * button opens the board. The board records its first opening in the MainRank_click pref and then
 * shows a retry button. Tapping retry must bring the retry button back, visible and reachable,
 * after the second attempt fails.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertNotNull;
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

/**
 * Past level 21 the rank button opens the leaderboard. Here the game server cannot be reached and no
 * ranking was saved before, so the board says "load failed" and offers a retry, which tries again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainRankTest {

	@Test
	public void offlineBoardSaysLoadFailedAndRetries() {
		Host.passedLevels(21);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btn = map.getBtnZoneTopRight().getBtn(BtnMainRank.class);
		assertTrue(host.waitReachable(btn, 300));

		host.tap(btn);
		assertTrue("the leaderboard opens", host.framesUntil(() -> host.dialog(map, MainRankDialog.class) != null, 120));
		assertTrue("the first look is saved", Host.prefs(".MBLitFDialogWinSuper").getBoolean("MainRank_click", false));
		MainRankDialog board = host.dialog(map, MainRankDialog.class);
		// The button may exist before it is shown, so the visibility of it and its parents is
		// checked too.
		assertTrue("load failed shows", host.framesUntil(() -> Host.button(board, S.retry) != null
				&& Host.button(board, S.retry).ascendantsVisible(), 600));
		Actor retry = Host.button(board, S.retry);
		assertTrue(host.waitReachable(retry, 300));

		host.tap(retry);
		// Reachable as well, so the retry view must be back and able to take a tap.
		assertTrue("it tries again and fails again", host.framesUntil(() -> Host.button(board, S.retry) != null
				&& Host.button(board, S.retry).ascendantsVisible() && Host.reachable(Host.button(board, S.retry)), 600));
	}
}
