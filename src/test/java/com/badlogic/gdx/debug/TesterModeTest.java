package com.badlogic.gdx.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Tester;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On the settings dialog's title, swipe left, right, then down to open the tester grid;
 * tapping its tiles red, blue, green, white (four each) turns tester mode on, and the level map
 * shows its debug button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TesterModeTest {

	@Test
	public void swipesAndColourOrderTurnTesterModeOn() {
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 60);
		assertFalse(Tester.isTesterOn);
		assertNull("no debug button yet", Host.field(map, "btnDebug"));

		host.testerMode(map);

		assertTrue("tester mode is on", Tester.isTesterOn);
		Actor debug = (Actor) Host.field(map, "btnDebug");
		assertNotNull("the level map shows its debug button", debug);
		assertTrue(debug.getStage() != null);
	}
}
