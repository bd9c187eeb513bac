/*
 * Opens the settings from the map with one level passed and taps the link whose text contains
 * S.privacyPolicy. It then reads the next started activity from Robolectric's shadow of the
 * application.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Privacy policy: the settings' "Privacy Policy" link opens the policy page in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsPrivacyTest {

	@Test
	public void privacyLinkOpensThePolicyPage() {
		Host.passedLevels(1);
		Host host = new Host();
		DialogSetting settings = SettingsTest.openSettings(host);
		// link matches by contains, so it takes the first TextraLabel whose stored text includes
		// the string.
		Actor privacy = SettingsTest.link(settings, S.privacyPolicy);
		assertNotNull(privacy);
		assertTrue(host.waitReachable(privacy, 300));

		host.tap(privacy);
		// Robolectric returns null when no activity was started, which the next assert reports.
		Intent browser = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("a page is opened", browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Only the end of the path is checked, so the host part of the address is not fixed; the
		// data string is also the failure message.
		assertTrue(browser.getDataString(), browser.getDataString().endsWith("/privacypolicy/privacypolicy.html"));
	}
}
