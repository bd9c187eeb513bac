/*
 * Drives level 1 through a Host: reach the title, open the level, pass the first-shot guide, then
 * step frames and read the game's data. The first test checks the level's config numbers, that the
 * head ball moves, and that the player's own shots raise the score past what the guide's shot
 * left. The second checks that a tap made while the meteorite prop holds the shooter does not stop
 * later shots. Each test builds its own Host.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.ui.BtnItem;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Level 1 loads from maps/level1.json, its balls roll, shots go in and three of a colour score. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayLevelTest {

	@Test
	public void shotsIntoTheChainMatchAndScore() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		ConfigLevel level = game.getGameData().levelConfig;
		assertEquals("the level is read from maps/level1.json", 1200, level.getStar1Score());
		assertEquals(41, level.getRail1().length);
		assertEquals(3, level.getBallTypeNum());

		LevelPlay.passFirstShotGuide(host, game);
		InGameData data = LevelPlay.data(game);
		// Road 0's first ball is the head; its position is taken before 30 frames pass, so any
		// movement shows as a change in x or y.
		Engine road = game.helperElement().getEngine()[0];
		Actor head = road.getBallArray().first();
		float x = head.getX(), y = head.getY();
		host.frames(30);
		assertTrue("the balls roll along the rail", head.getX() != x || head.getY() != y);

		// the guide's shot may score: the player's own shots must add to it
		host.frames(60);
		float guided = data.score;
		int shots = game.getGameData().recordData.shootCount;
		// At most 15 shots, ending once the score rises above the value read after the guide; the
		// 60 frames after each shot let a match resolve.
		for (int shot = 0; shot < 15 && data.score == guided; shot++) {
			LevelPlay.shootAtChain(host, game);
			host.frames(60);
		}
		assertTrue("the player's shots are fired", game.getGameData().recordData.shootCount > shots);
		assertTrue("three of a colour were destroyed and scored", data.score > guided);
		assertEquals(InGameData.GameFlowStep.GamePlay, data.gameStep());
	}

	@Test
	public void aTapWhileAPropWorksDoesNotBlockLaterShots() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		LevelPlay.passFirstShotGuide(host, game);
		InGameData data = LevelPlay.data(game);
		host.frames(60);

		// the meteorite prop holds the shooter while it works; a tap on the chain then fires nothing
		BtnItem.useMeteorolite();
		assertFalse(data.isCanShoot());
		LevelPlay.shootAtChain(host, game);
		assertTrue("the prop ends", host.framesUntil(data::isCanShoot, 600));

		int shots = game.getGameData().recordData.shootCount;
		// At most 5 tries, ending once the shot count passes the value read after the prop ended.
		for (int shot = 0; shot < 5 && game.getGameData().recordData.shootCount == shots; shot++) {
			LevelPlay.shootAtChain(host, game);
			host.frames(60);
		}
		assertTrue("the player's shots are fired again", game.getGameData().recordData.shootCount > shots);
	}
}
