/*
 * Drives the game under Robolectric from stored language index 1, through the settings' language
 * list, to English. It then checks the saved index, the title layer and one reloaded text. Each
 * actor is tapped only once it is reachable.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.mgr.I18nM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The language list: choosing English saves it, reloads the texts and goes back to the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsLanguageTest {

	@Test
	public void choosingEnglishReloadsTheTitle() {
		// the game starts in Chinese (the platform's locale); index 1 of I18nM.LANGUAGEs
		Host.prefs(".MBLitsetting").edit().putInt("lang_id", 1).commit();
		Host.passedLevels(1);
		Host host = new Host();
		DialogSetting setting = SettingsTest.openSettings(host);
		Actor language = Host.button(setting, I18nM.LANGUAGEs[1]);
		assertNotNull("the language button names the language", language);
		assertTrue(host.waitReachable(language, 300));

		host.tap(language);
		// The list is searched inside the settings dialog after the tap. The label carries the
		// name at index 0, and its parent row is what takes the tap.
		Label english = Host.label(setting, I18nM.LANGUAGEs[0]);
		assertNotNull("the list offers English", english);
		Actor item = english.getParent();
		assertTrue(host.waitReachable(item, 120));
		host.tap(item);

		// Up to 600 frames for the title layer. After that, lang_id must have gone from 1 to 0 and
		// S.start must hold the English text.
		assertTrue("the title reloads", host.framesUntil(() -> host.shows("LayerTitle"), 600));
		assertEquals(0, Host.prefs(".MBLitsetting").getInt("lang_id", -1));
		assertEquals("Start", S.start);
	}
}
