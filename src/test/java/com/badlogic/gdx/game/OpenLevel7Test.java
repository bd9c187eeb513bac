/*
 * For a player past six levels, opens level 7 from the map and checks its config: levelId 7 and 21
 * entries in rail 1. It then waits up to 900 frames for GamePlay and checks that the head ball
 * moves over 120 frames. Finally it shoots until the score rises above 0, with at most 60 tries.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past the first levels: a player who has passed levels 1 to 6 opens level 7 from the map and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OpenLevel7Test {

	@Test
	public void aPlayerPastLevelSixPlaysLevelSeven() {
		Host.passedLevels(6);
		Host host = new Host();
		LayerGame game = LevelPlay.openLevel(host, 7);
		ConfigLevel level = game.getGameData().levelConfig;
		assertEquals(7, level.levelId);
		// 21 is the length of rail 1 in the level's config, which the message names as read from
		// maps/level7.json.
		assertEquals("the level is read from maps/level7.json", 21, level.getRail1().length);

		InGameData data = LevelPlay.data(game);
		assertTrue("the balls roll in and the level starts", host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GamePlay, 900));
		Engine road = game.helperElement().getEngine()[0];
		Actor head = road.getBallArray().first();
		// Head ball's position before 120 frames; a change in either coordinate shows the chain
		// rolls.
		float x = head.getX(), y = head.getY();
		host.frames(120);
		assertTrue("the balls roll along the rail", head.getX() != x || head.getY() != y);

		// Up to 60 rounds of shootTillClear, stopping as soon as the score is above 0.
		for (int shot = 0; shot < 60 && data.score == 0; shot++)
			host.shootTillClear(game, 1);
		assertTrue("three of a colour were destroyed and scored", data.score > 0);
	}
}
