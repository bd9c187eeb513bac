package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.mgr.I18nM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job D8, the language list: choosing English saves it, reloads the texts and goes back to the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsLanguageTest {

	static Label label(Actor a, String text) {
		if (!a.isVisible())
			return null;
		if (a instanceof Label && text.equals(((Label) a).getText().toString()))
			return (Label) a;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				Label l = label(c, text);
				if (l != null)
					return l;
			}
		return null;
	}

	@Test
	public void choosingEnglishReloadsTheTitle() {
		// the game starts in Chinese (the platform's locale); index 1 of I18nM.LANGUAGEs
		Player.prefs(".MBLitsetting").edit().putInt("lang_id", 1).commit();
		Player.passedLevels(1);
		Host host = Player.toMap();
		LayerMain map = Player.map(host);
		Player.closePopUps(host, 120);
		Actor btn = map.getBtnZoneTopRight().getBtn(BtnSet.class);
		assertTrue(Player.waitReachable(host, btn, 300));
		host.tap(btn);
		assertTrue(host.framesUntil(() -> Player.dialog(host, map, DialogSetting.class) != null, 120));
		DialogSetting setting = Player.dialog(host, map, DialogSetting.class);
		Actor language = Player.button(setting, I18nM.LANGUAGEs[1]);
		assertNotNull("the language button names the language", language);
		assertTrue(Player.waitReachable(host, language, 300));

		host.tap(language);
		Label english = label(setting, I18nM.LANGUAGEs[0]);
		assertNotNull("the list offers English", english);
		Actor item = english.getParent();
		assertTrue(Player.waitReachable(host, item, 120));
		host.tap(item);

		assertTrue("the title reloads", host.framesUntil(() -> host.shows("LayerTitle"), 600));
		assertEquals(0, Player.prefs(".MBLitsetting").getInt("lang_id", -1));
		assertEquals("Start", S.start);
	}
}
