/*
 * Revives with coins on level 3. With 1000 coins, tapping the revive dialog's "900" label must
 * leave 100 coins, resume play within 900 frames and count exactly one revive.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The coin branch: the first revive costs 900 coins and play goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ReviveByCoinsTest {

	@Test
	public void theFirstReviveCosts900Coins() {
		Host.passedLevels(2);
		// coins as earlier wins leave them
		Host.coins(1000);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));

		DialogRevive revive = p.ballsToTheEnd();
		assertNotNull("the revive dialog shows", revive);
		// The button is found by its price text, so this lookup must match the label's text
		// exactly.
		p.host.tap(Host.label(revive, "900"));
		// 1000 - 900 = 100.
		assertEquals("900 coins spent", 100, IM.getCoin());
		assertTrue("play goes on", p.host.framesUntil(() -> GameM.flow().isGamePlaying(), 900));
		assertEquals("one revive", 1, GameM.gameData().ingameData.getReviveTime());
	}
}
