/*
 * Plays level 3 to a loss and checks two things: what the loss records, and what retry does. The
 * failure must be counted in GameM and also saved in FGame as FailCount and FailedTime. Retry must
 * then start level 3 again on a different game layer, which the test shows by keeping the layer
 * from before the loss.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.dialog.UIDialogBox;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.save.SaveU;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The balls reach the end, the player gives up the revive and loses; retry starts the level again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoseLevelTest {

	@Test
	public void losingShowsTheLoseDialogAndRetryPlaysAgain() {
		Host.passedLevels(2);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));
		// Kept only so the layer after retry can be compared with it by identity.
		Object lostGame = p.host.layer("LayerGame");

		DialogRevive revive = p.ballsToTheEnd();
		assertNotNull("the revive dialog shows", revive);
		p.host.tap(((UIDialogBox) Host.field(revive, "dialogBox")).getBtnClose());

		DialogLose lose = p.waitDialog(DialogLose.class, 1800);
		assertNotNull("the lose dialog shows", lose);
		// One failure since the level began, counted in memory. The next two lines check the saved
		// FailCount and a FailedTime greater than the -1 default.
		assertEquals("the failure is counted", 1, GameM.gameFailedCount());
		assertEquals("FailCount saved", 1, SaveU.FGame().getInteger("FailCount"));
		assertTrue("FailedTime saved", SaveU.FGame().getLong("FailedTime", -1) > 0);

		p.host.tap((BtnLabel) Host.field(lose, "btnRetry"));
		// inPlay is polled for up to 900 frames. A levelId of 3 afterwards shows that retry kept
		// the same level.
		assertTrue("the level plays again", p.host.framesUntil(EndOfLevel::inPlay, 900));
		assertNotSame("on a new game layer", lostGame, p.host.layer("LayerGame"));
		assertEquals(3, GameM.levelConfig().levelId);
	}
}
