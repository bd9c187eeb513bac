package com.badlogic.gdx.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.dialog.TesterDialog;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Tester;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job G2: on the settings dialog's title, swipe left, right, then down to open the tester grid;
 * tapping its tiles red, blue, green, white (four each) turns tester mode on, and the level map
 * shows its debug button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TesterModeTest {

	@Test
	public void swipesAndColourOrderTurnTesterModeOn() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		PlayerTaps.closePopUps(host, map);
		assertFalse(Tester.isTesterOn);

		host.tap(PlayerTaps.find((Group) map, BtnSet.class));
		assertTrue("settings show", host.framesUntil(() -> PlayerTaps.find((Group) map, DialogSetting.class) != null, 120));
		host.frames(40);
		DialogSetting setting = PlayerTaps.find((Group) map, DialogSetting.class);
		Actor title = ((com.badlogic.gdx.dialog.DialogBox) Host.field(setting, "dialogBox")).getTitleG();
		PlayerTaps.swipe(host, title, -200, 0);
		PlayerTaps.swipe(host, title, 200, 0);
		PlayerTaps.swipe(host, title, 0, -200);
		assertTrue("the tester grid shows", host.framesUntil(() -> PlayerTaps.find((Group) map, TesterDialog.class) != null, 60));
		host.frames(40);

		Actor[] tiles = (Actor[]) Host.field(PlayerTaps.find((Group) map, TesterDialog.class), "btns");
		for (int colour : new int[]{1, 2, 3, 0})
			for (Actor tile : tiles)
				if ((Integer) tile.getUserObject() == colour)
					host.tap(tile);

		assertTrue("tester mode is on", Tester.isTesterOn);
		host.frames(30);
		Actor debug = (Actor) Host.field(map, "btnDebug");
		assertNotNull("the level map shows its debug button", debug);
		assertTrue(debug.getStage() != null);
	}
}
