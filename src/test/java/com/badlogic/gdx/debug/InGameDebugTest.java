/*
 * Passes levels 1 and 2, turns on CooYoGame.is_debug, opens level 3 from the map and taps its
 * "Star3" label. The test passes once DialogVictory is found on the game layer and LevelM records
 * level 3 as passed.
 */
package com.badlogic.gdx.debug;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.layers.main.BtnMainLevel;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In a debug build a level (3: one without a guide) shows the Star1-3 buttons; "Star3" wins the level with 3 stars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InGameDebugTest {

	@Test
	public void star3ButtonWinsTheLevel() {
		// Two passed levels are seeded before the game starts so that level 3 can be opened from
		// the map.
		Host.passedLevels(2);
		Host host = new Host();
		CooYoGame.is_debug = true;
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		host.closePopUps(map, 60);

		BtnMainLevel level3 = Host.levelButton((Group) map, 3);
		assertNotNull("level 3 is on the map", level3);
		host.tap(level3);
		assertTrue("level 3 opens", host.framesUntil(() -> host.shows("LayerGame"), 300));
		Group game = (Group) host.layer("LayerGame");
		// The label must exist and be reachable, because a tap on a covered or off-stage label
		// would miss.
		assertTrue("the debug buttons show", host.framesUntil(() -> {
			Actor b = Host.label(game, "Star3");
			return b != null && Host.reachable(b);
		}, 600));

		host.tap(Host.label(game, "Star3"));

		assertTrue("the victory dialog shows", host.framesUntil(() -> Host.find(game, DialogVictory.class) != null, 900));
		// This is a separate wait of its own, since the pass is checked frame by frame after the
		// dialog is found.
		assertTrue("level 3 is passed", host.framesUntil(() -> LevelM.isPassedLevel(3), 300));
	}
}
