/*
 * Drives a level-3 loss to its exit. The balls reach the end and the revive is declined with its
 * close button. Closing the lose dialog that follows must put the level map layer back on screen
 * within 600 frames.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.dialog.UIDialogBox;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Leaving: closing the lose dialog goes back to the level map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoseLevelLeaveTest {

	@Test
	public void closingTheLoseDialogLeavesToTheMap() {
		// Two passed levels make level 3 playable, which the assert on playLevel(3) then checks.
		Host.passedLevels(2);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));
		DialogRevive revive = p.ballsToTheEnd();
		assertNotNull("the revive dialog shows", revive);
		p.host.tap(((UIDialogBox) Host.field(revive, "dialogBox")).getBtnClose());

		// Declining the revive is what leads to the lose dialog, and it gets up to 1800 frames to
		// appear.
		DialogLose lose = p.waitDialog(DialogLose.class, 1800);
		assertNotNull("the lose dialog shows", lose);
		p.host.tap(((DialogBox) Host.field(lose, "dialogBox")).getBtnClose());
		assertTrue("back on the level map", p.host.framesUntil(() -> p.host.shows("LayerMain"), 600));
	}
}
