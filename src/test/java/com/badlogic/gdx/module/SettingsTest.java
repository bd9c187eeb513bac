package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job D8: the map's settings button opens the settings; the music toggle turns the music off and saves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {

	/** The settings' toggles (music, then sound), found by their class. */
	static void toggles(Actor a, List<Actor> found) {
		if (a.getClass().getSuperclass().getSimpleName().equals("ToggleButton"))
			found.add(a);
		else if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				toggles(c, found);
	}

	@Test
	public void musicToggleTurnsTheMusicOff() {
		Player.passedLevels(1);
		Host host = Player.toMap();
		LayerMain map = Player.map(host);
		Player.closePopUps(host, 120);
		Actor btn = map.getBtnZoneTopRight().getBtn(BtnSet.class);
		assertTrue(Player.waitReachable(host, btn, 300));

		host.tap(btn);
		assertTrue("the settings open", host.framesUntil(() -> Player.dialog(host, map, DialogSetting.class) != null, 120));
		List<Actor> toggles = new ArrayList<>();
		toggles(Player.dialog(host, map, DialogSetting.class), toggles);
		assertEquals("music and sound", 2, toggles.size());
		Actor music = toggles.get(0);
		assertTrue(Player.waitReachable(host, music, 300));
		host.tap(music);

		assertFalse("music off is saved", Player.prefs(".MBLitsetting").getBoolean("music", true));
		assertTrue("sound stays on", Player.prefs(".MBLitsetting").getBoolean("sound", true));
		host.tap(music);
		assertTrue("and on again", Player.prefs(".MBLitsetting").getBoolean("music", false));
	}
}
