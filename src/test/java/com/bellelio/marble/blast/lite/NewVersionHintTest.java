package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.dialog.DialogNewVersionHint;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server's settings, kept from an earlier run (no server answers here), name a newer
 * version (UVR, above the game's 167): three seconds after the title shows, a hint says so and its
 * button opens the game's store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewVersionHintTest {

	@Test
	public void aNewerVersionIsHintedAndItsStorePageOpens() {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("liteAdSet", "UVR_168").commit();
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		Actor title = host.layer("LayerTitle");

		assertTrue("the new-version hint shows", host.framesUntil(() -> host.dialog(title, DialogNewVersionHint.class) != null, 400));
		host.frames(30);
		BtnLabel open = Host.find((Actor) Host.field(host.dialog(title, DialogNewVersionHint.class), "dialogBox"), BtnLabel.class);
		assertNotNull(open);
		host.tap(open);
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("the store page opens", store);
		assertEquals("market://details?id=com.example.marble.blast.lite", store.getDataString());
	}
}
