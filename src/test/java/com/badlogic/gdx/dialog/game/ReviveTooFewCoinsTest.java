/*
 * With 500 coins, below the 900 the revive asks, the coin button must open the lucky shop within
 * 60 frames. Afterwards coins stay at 500, the revive dialog stays up, play stays stopped and the
 * revive count stays 0.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Too few coins: the coin revive opens the shop, spends nothing and revives no one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ReviveTooFewCoinsTest {

	@Test
	public void tooFewCoinsOpenTheShop() {
		Host.passedLevels(2);
		// 500 is below the 900 price, which sends the tap to the shop instead of reviving.
		Host.coins(500);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));

		DialogRevive revive = p.ballsToTheEnd();
		assertNotNull("the revive dialog shows", revive);
		p.host.tap(Host.label(revive, "900"));
		assertTrue("the shop opens", p.host.framesUntil(() -> p.dialog(DialogLuckyShop.class) != null, 60));
		assertEquals("nothing spent", 500, IM.getCoin());
		// Unlike the check in ReviveTest, here the dialog must be both visible and on a stage.
		assertTrue("the revive dialog waits", revive.isVisible() && revive.getStage() != null);
		assertFalse("no revive", GameM.flow().isGamePlaying());
		assertEquals(0, GameM.gameData().ingameData.getReviveTime());
	}
}
