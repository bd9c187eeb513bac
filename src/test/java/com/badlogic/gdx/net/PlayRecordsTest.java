/*
 * Takes the clock before Host is built, runs the game to the title plus 30 frames, and reads what
 * the launch wrote to the .MBLitGameTime and setting preferences.
 */
package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A launch records the login time and the first start's lives, and counts the launch for ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayRecordsTest {

	@Test
	public void launchRecordsLoginAndAds() {
		// Read before the game starts, so the stored login must fall between this and the time
		// read in the assert.
		long before = System.currentTimeMillis();
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		host.frames(30);

		long login = Gdx.app.getPreferences(".MBLitGameTime").getLong("login", 0);
		assertTrue("the login time is this launch", login >= before && login <= System.currentTimeMillis());
		assertEquals("first day", 0, Gdx.app.getPreferences(".MBLitGameTime").getInteger("day", 0));
		Preferences setting = Gdx.app.getPreferences("setting");
		// Exactly 1 because nothing was stored before this launch; any count stored beforehand
		// would shift it.
		assertEquals("launch counted", 1, setting.getInteger("adCount", 0));
		assertEquals("first start gives 6 lives", 6, setting.getInteger("life", 0));
		// firstTime defaults to true when missing, so this passes only if the launch wrote false.
		assertTrue("no longer the first time", !setting.getBoolean("firstTime", true));
	}
}
