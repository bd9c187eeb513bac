/*
 * Opens the settings and then the profile dialog, which is searched from the settings' parent, the
 * map. It picks an avatar other than the current one and checks the saved headPic and the avatar's
 * hook. It then clears and retypes the name through Android key events and checks the saved
 * ownName after OK.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.services.UserService;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Avatar and name: "Edit Profile" offers the avatars and the name; a chosen avatar and a new name are saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsProfileTest {

	@Test
	public void chosenAvatarAndNameAreSaved() {
		Host.passedLevels(1);
		Host host = new Host();
		DialogSetting settings = SettingsTest.openSettings(host);
		Actor map = settings.getParent();
		Actor edit = Host.button(settings, S.editProfile);
		assertTrue(host.waitReachable(edit, 300));
		host.tap(edit);
		assertTrue("the profile opens", host.framesUntil(() -> Host.find(map, "ProfileDialog") != null, 120));
		Actor profile = Host.find(map, "ProfileDialog");

		UserService.Avatar other = null;
		// Keeps the first avatar whose id differs from the saved one, so the tap must change
		// headPic. If every avatar has the saved id, the assert below fails.
		for (UserService.Avatar a : Host.findAll(profile, UserService.Avatar.class))
			if (other == null && a.getId() != UserService.getUserAvatarId())
				other = a;
		assertNotNull(other);
		assertTrue(host.waitReachable(other, 300));
		host.tap(other);
		// headPic is read right after the tap with no frames in between, so the choice must be
		// stored at once.
		assertEquals("the avatar is saved", other.getId(), Host.prefs("setting").getInt("headPic", 0));
		assertTrue("and marked", other.getHook().isVisible());

		// a tap behind the name puts the cursor at its end; the delete key clears it
		TextField name = Host.find(profile, TextField.class);
		// A point 4 pixels inside the right edge at half height, moved from the field's local
		// space to stage and then screen coordinates, which is what host.touch is given.
		Vector2 end = name.localToStageCoordinates(new Vector2(name.getWidth() - 4, name.getHeight() / 2));
		name.getStage().stageToScreenCoordinates(end);
		host.touch(end.x, end.y);
		// Twelve delete presses, each a down and an up followed by a frame, clear a name of up to
		// twelve characters behind the cursor.
		for (int i = 0; i < 12; i++) {
			long t = SystemClock.uptimeMillis();
			host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
			host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
			host.frame();
		}
		// type hands the whole string over as one committed-text key event.
		SettingsTest.type(host, "Ann42");
		assertEquals("Ann42", name.getText());
		host.tap(Host.button(profile, S.ok));
		assertEquals("the name is saved", "Ann42", Host.prefs("setting").getString("ownName", null));
	}
}
