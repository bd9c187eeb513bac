/*
 * Drives the level map with is_debug_showButton set. Tapping btnDebug opens a DialogDebugManger,
 * its "Level" label lists "pass 100", and tapping that marks level 100 passed in LevelM and in the
 * ".MBLitmainlevel" preferences.
 */
package com.badlogic.gdx.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.dialog.DialogDebugManger;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With the debug buttons on, the level map's "debug" button opens the function panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DebugPanelTest {

	@Test
	public void debugButtonOpensThePanelAndPasses100Levels() {
		Host host = new Host();
		// The flag is set before the title and map are entered, since the map has to show btnDebug
		// for the test to go on.
		CooYoGame.is_debug_showButton = true;
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		// Pop-ups opened on the map could cover the debug button, so they are closed before the
		// tap.
		host.closePopUps(map, 60);

		Actor debug = (Actor) Host.field(map, "btnDebug");
		assertNotNull("the debug button is there", debug);
		host.tap(debug);
		assertTrue("the panel shows", host.framesUntil(() -> Host.find((Group) map, DialogDebugManger.class) != null, 120));
		// Thirty frames pass before the panel is looked up again and its labels are tapped.
		host.frames(30);
		Group panel = Host.find((Group) map, DialogDebugManger.class);

		host.tap(Host.label(panel, "Level"));
		host.frames(5);
		Actor pass100 = Host.label(panel, "pass 100");
		assertNotNull("the level functions are listed", pass100);
		host.tap(pass100);

		assertTrue("level 100 is passed", LevelM.isPassedLevel(100));
		// The level is saved as a string under "lv_100"; any value above zero counts, and "0" is
		// the default when the key is absent.
		assertTrue("and saved", Integer.parseInt(Gdx.app.getPreferences(".MBLitmainlevel").getString("lv_100", "0")) > 0);
		// Passing 100 levels also moves the player's current level to 100.
		assertEquals(100, LevelM.playerCurrentLevelId());
	}
}
