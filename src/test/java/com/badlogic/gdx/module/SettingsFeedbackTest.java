/*
 * Checks the feedback box reached from the settings, which Contact Us opens. A tap on Send with an
 * empty field must leave the box open. Once "Nice game" is typed into its text field, Send must
 * close the box and leave the settings dialog showing.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Contact us: the settings' "Contact Us" opens the feedback box; Send sends what was typed and closes it, and sends nothing empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsFeedbackTest {

	@Test
	public void typedFeedbackIsSent() {
		Host.passedLevels(1);
		Host host = new Host();
		DialogSetting settings = SettingsTest.openSettings(host);
		Actor map = settings.getParent();
		Actor contact = Host.button(settings, S.contactUs);
		assertTrue(host.waitReachable(contact, 300));
		host.tap(contact);
		assertTrue("the feedback box opens", host.framesUntil(() -> Host.find(map, "FeedbackDialog") != null, 120));
		Actor feedback = Host.find(map, "FeedbackDialog");
		Actor send = Host.button(feedback, S.send);
		assertNotNull(send);
		assertTrue("Send takes a tap", host.waitReachable(send, 300));

		host.tap(send);
		host.frames(30);
		// A box still on a stage means the empty Send was refused.
		assertTrue("nothing typed, nothing sent: the box stays", feedback.getStage() != null);

		TextField input = Host.find(feedback, TextField.class);
		assertTrue(host.waitReachable(input, 120));
		// The field is tapped first so the typed keys reach it.
		host.tap(input);
		SettingsTest.type(host, "Nice game");
		assertEquals("Nice game", input.getText());
		host.tap(send);
		assertTrue("sent, the box closes", host.framesUntil(() -> feedback.getStage() == null, 120));
		// The settings stay open beneath, so closing the box does not close them too.
		assertTrue("back on the settings", settings.getStage() != null);
	}
}
