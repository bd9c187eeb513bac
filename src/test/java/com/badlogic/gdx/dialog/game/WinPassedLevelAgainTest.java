/*
 * Replays level 3, already passed, after recording one failure by hand. The win must pay 0 coins
 * in winData and reset the failed count from 1 to 0.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.mgr.GameM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Level 3, passed before, is won again after a failure: the replay pays no coins, yet the win ends the fail streak. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WinPassedLevelAgainTest {

	@Test
	public void winningAPassedLevelAgainEndsTheFailStreak() {
		Host.passedLevels(3);
		EndOfLevel p = new EndOfLevel();
		assertTrue("passed level 3 is in play again", p.playLevel(3));
		// Records a failure directly, with 20 as the second argument, instead of playing to a
		// loss, so the count is 1 before the win.
		GameM.recordFailed(GameM.levelConfig(), 20);
		assertEquals("a failure before the win", 1, GameM.gameFailedCount());

		DialogVictory victory = p.clearTheTrack();
		assertNotNull("the victory dialog shows", victory);
		assertEquals("a replay pays no coins", 0, ((WinData) Host.field(victory, "winData")).getCoin);
		assertEquals("the win ends the fail streak", 0, GameM.gameFailedCount());
	}
}
