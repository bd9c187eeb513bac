/*
 * Seeds the kept server settings before the activity is built, then waits on the title for the
 * new-version hint. It checks that the hint's close button is hidden, presses back, and after a
 * second checks that the hint is still shown and no exit question appeared.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.dialog.DialogNewVersionHint;
import com.badlogic.gdx.dialog.GameExitDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Forced update (UFX_1 in the kept server settings): the hint has no close button and the
 * back key neither closes it nor asks to leave the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewVersionForcedTest {

	@Test
	public void aForcedUpdateHintCannotBeDismissed() {
		// This must be written before new Host(), because the activity's creation builds the game;
		// commit writes synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("liteAdSet", "UVR_168;UFX_1").commit();
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		Actor title = host.layer("LayerTitle");
		// Up to 400 frames, about 6.4 seconds at 16 ms each.
		assertTrue("the new-version hint shows", host.framesUntil(() -> host.dialog(title, DialogNewVersionHint.class) != null, 400));
		host.frames(30);
		Actor box = (Actor) Host.field(host.dialog(title, DialogNewVersionHint.class), "dialogBox");
		// Only the button's visible flag is checked, read by reflection from the dialog's box.
		assertFalse("no close button", ((Actor) Host.field(box, "btnClose")).isVisible());

		host.back();
		host.frames(60);
		assertNotNull("the hint stays", host.dialog(title, DialogNewVersionHint.class));
		assertNull("no exit question", host.dialog(title, GameExitDialog.class));
	}
}
