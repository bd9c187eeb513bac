/*
 * Revives by video on level 3. The revive dialog must stop play, and tapping its free label must
 * resume play within 900 frames, take the dialog away and count one revive.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.mgr.GameM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The balls reach the end; a video revives the player and play goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ReviveTest {

	@Test
	public void aVideoRevivesThePlayer() {
		Host.passedLevels(2);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));

		DialogRevive revive = p.ballsToTheEnd();
		assertNotNull("the revive dialog shows", revive);
		assertFalse("play stops", GameM.flow().isGamePlaying());

		// The video button is found by the S.free text rather than by a field.
		p.host.tap(Host.label(revive, S.free));
		assertTrue("play goes on", p.host.framesUntil(() -> GameM.flow().isGamePlaying(), 900));
		// The dialog counts as gone if it is hidden or off the stage; either one is enough.
		assertFalse("the revive dialog is gone", revive.isVisible() && revive.getStage() != null);
		assertEquals("one revive", 1, GameM.gameData().ingameData.getReviveTime());
	}
}
