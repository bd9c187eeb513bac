/*
 * Checks account deletion from the settings, with one level passed. The test opens the settings
 * dialog through SettingsTest, taps its delete-account link, and taps Yes in the confirmation
 * dialog. The main-level prefs file must then be gone from the app's data directory, and the
 * static RBMainScreen.I must be cleared.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.bellelio.marble.blast.lite.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Delete account: the settings' "Delete account" asks first; Yes deletes the player's saved data and ends the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsDeleteAccountTest {

	@Test
	public void yesDeletesTheSavedData() {
		Host.passedLevels(1);
		Host host = new Host();
		DialogSetting settings = SettingsTest.openSettings(host);
		Actor map = settings.getParent();
		// The main-level progress is kept in this prefs file, so its presence before and absence
		// after show that the delete worked.
		File levels = new File(host.app.getDataDir(), "shared_prefs/.MBLitmainlevel.xml");
		assertTrue("the passed level is saved", levels.exists());
		assertNotNull(RBMainScreen.I);
		Actor delete = SettingsTest.link(settings, S.deleteAccount);
		assertNotNull(delete);
		assertTrue(host.waitReachable(delete, 300));

		host.tap(delete);
		assertTrue("the game asks first", host.framesUntil(() -> Host.find(map, "DeleteAccountDialog") != null, 120));
		Actor yes = Host.button(Host.find(map, "DeleteAccountDialog"), S.yes);
		assertTrue(host.waitReachable(yes, 300));
		host.tap(yes);

		// Checked right after the tap with no frames stepped, so the delete must happen within the
		// tap itself.
		assertFalse("the saved progress is gone", levels.exists());
		assertNull("the game closes its screen", RBMainScreen.I);
	}
}
