/*
 * Clears level 3 for a player past two levels and checks what the win changes. lv_3 in the
 * main-level save must hold the star count as text, and level 4 must open. The map must be set to
 * show level 4 unlocking and level 3's new stars. No rate dialog may appear and Win_count must be
 * 1. The coins in winData are added only when the common button is tapped.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.DialogRateUs;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shots clear level 3's track: the win saves its stars, opens the next level and pays coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WinLevelTest {

	@Test
	public void clearingLevelThreeSavesItsStarsAndOpensLevelFour() {
		Host.passedLevels(2);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));
		assertFalse("level 4 is shut", LevelM.getLevelOpend(4));
		// Coins before the win, so the exact reward can be checked after the tap.
		int coins = IM.getCoin();

		DialogVictory victory = p.clearTheTrack();
		assertNotNull("the victory dialog shows", victory);
		int stars = ((WinData) Host.field(victory, "winData")).star;
		assertTrue("stars are won", stars >= 1);
		// Stars are saved as text, so the int is turned into a String before comparing.
		assertEquals("lv_3 saved with the stars won", String.valueOf(stars), SaveU.FMainLevel().getString("lv_3"));
		assertTrue("level 4 is open", LevelM.getLevelOpend(4));
		assertEquals("the map will show level 4 unlocking", 4, LevelM.needShowUnlockAnimationLvId());
		assertEquals("and the new stars of level 3", 3, LevelM.needShowNewStarLvId());
		// RateAfterWinTest shows the rating after level 8; at level 3 it must be absent.
		assertNull("no rating is asked for below level 8", p.dialog(DialogRateUs.class));
		assertEquals("the win is recorded once", 1, GameM.getWinData().get("Win_count"));

		int won = ((WinData) Host.field(victory, "winData")).getCoin;
		assertTrue("a new level pays coins", won > 0);
		// The reward is compared only after this tap, not when the victory dialog appears.
		p.host.tap((Actor) Host.field(victory, "common"));
		assertEquals("the coins are added", coins + won, IM.getCoin());
		assertTrue("back on the level map", p.host.framesUntil(() -> p.host.shows("LayerMain"), 600));
	}
}
