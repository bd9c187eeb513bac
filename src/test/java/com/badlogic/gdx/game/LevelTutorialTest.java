/*
 * Runs level 1 for a new player. The guide mask must appear within 600 frames and hold the game in
 * GuideStep, still so after 60 more frames. A tap on the mask must then switch to GamePlay, remove
 * the mask, allow shooting and score within 180 frames.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Level 1 opens with the first-shot guide; a tap in its hole shoots and starts the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LevelTutorialTest {

	@Test
	public void firstLevelGuidesTheFirstShot() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		InGameData data = LevelPlay.data(game);

		// Holder so the polling lambda can hand back the mask it finds.
		Actor[] mask = new Actor[1];
		assertTrue("the guide's mask shows", host.framesUntil(() -> (mask[0] = Host.find(game, "GuideMask")) != null, 600));
		assertEquals(InGameData.GameFlowStep.GuideStep, data.gameStep());
		assertNotNull("the guide points at the chain", Host.find(game, "FixLabel"));
		// Sixty idle frames show the game does not leave GuideStep on its own.
		host.frames(60);
		assertEquals("the game waits for the guided shot", InGameData.GameFlowStep.GuideStep, data.gameStep());

		host.tap(mask[0]);
		assertTrue("the guided shot hands over to the game",
				host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GamePlay, 300));
		// The mask is checked ten frames after GamePlay begins, not at once.
		host.frames(10);
		assertNull("the guide is gone", Host.find(game, "GuideMask"));
		assertTrue("the player may shoot", data.isCanShoot());
		assertTrue("the guided shot makes three of a colour and scores", host.framesUntil(() -> data.score > 0, 180));
	}
}
