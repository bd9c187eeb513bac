package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;
import com.github.tommyettinger.textra.TextraLabel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map's settings button opens the settings; the music toggle turns the music off and saves it. */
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

	/** From the start: the map, its pop-ups closed, a tap on the settings button; the settings. */
	static DialogSetting openSettings(Host host) {
		LayerMain map = host.toMap();
		host.closePopUps(map, 120);
		Actor btn = map.getBtnZoneTopRight().getBtn(BtnSet.class);
		assertTrue(host.waitReachable(btn, 300));
		host.tap(btn);
		assertTrue("the settings open", host.framesUntil(() -> host.dialog(map, DialogSetting.class) != null, 120));
		return host.dialog(map, DialogSetting.class);
	}

	/** The settings' underlined link (delete account, privacy policy) that reads text, or null. */
	static TextraLabel link(Actor root, String text) {
		for (TextraLabel l : Host.findAll(root, TextraLabel.class))
			if (l.storedText.contains(text))
				return l;
		return null;
	}

	/** Text from the soft keyboard, as Android hands a committed string to the view, then a frame. */
	static void type(Host host, String text) {
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
		host.frame();
	}

	@Test
	public void musicToggleTurnsTheMusicOff() {
		Host.passedLevels(1);
		Host host = new Host();
		List<Actor> toggles = new ArrayList<>();
		toggles(openSettings(host), toggles);
		assertEquals("music and sound", 2, toggles.size());
		Actor music = toggles.get(0);
		assertTrue(host.waitReachable(music, 300));
		host.tap(music);

		assertFalse("music off is saved", Host.prefs(".MBLitsetting").getBoolean("music", true));
		assertTrue("sound stays on", Host.prefs(".MBLitsetting").getBoolean("sound", true));
		host.tap(music);
		assertTrue("and on again", Host.prefs(".MBLitsetting").getBoolean("music", false));
	}
}
