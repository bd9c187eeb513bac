/*
 * Checks the unlocked tower path, with 100 levels passed and five lives saved. The challenge
 * button on the map replaces the map with the challenge layer. That layer's current-floor
 * challenge button then opens the game layer. The level config that GameM then holds must be a
 * hard-challenge level with id 1.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnChallenge;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past main level 100 the hard-challenge button opens the tower; the first floor's door opens its level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChallengeTowerTest {

	@Test
	public void firstFloorOpensItsLevel() {
		Host.passedLevels(100);
		// five lives, as IM keeps them (.MBLitpack I<item id>, life = 2); with none the tower first offers a refill
		Host.prefs(".MBLitpack").edit().putInt("I2", 5).commit();
		// Both saves are written before the Host is built, so they are in place when the game
		// starts.
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btn = map.getBtnZoneBottomLeft().getBtn(BtnChallenge.class);
		assertTrue(host.waitReachable(btn, 300));

		host.tap(btn);
		assertTrue("the tower shows", host.framesUntil(() -> host.shows("LayerChallenge") && !host.shows("LayerMain"), 300));
		// The layer is looked up by its class name and cast, so its buttons can be searched for
		// the challenge label.
		LayerChallenge tower = (LayerChallenge) host.layer("LayerChallenge");
		Actor floor1 = Host.button(tower, S.challenge);
		assertNotNull("the current floor offers its challenge", floor1);
		assertTrue(host.waitReachable(floor1, 600));

		host.tap(floor1);
		assertTrue("the floor's level opens", host.framesUntil(() -> host.shows("LayerGame"), 300));
		assertTrue(GameM.levelConfig().isHardChallengeLevel());
		assertEquals(1, GameM.levelConfig().levelId);
	}
}
