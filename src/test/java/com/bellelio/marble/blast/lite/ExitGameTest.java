/*
 * Takes the game from the title to the level map through Host, then works the exit question with
 * real back-key presses and taps. "More" leaves the question open, so Cancel is tapped on the same
 * dialog, and a second back press reopens it for the Exit tap. Robolectric records each started
 * activity, so the store intent is read straight after its tap. The current screen is read before
 * Exit is tapped, so the quit flag is checked on the screen that was showing.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.dialog.GameExitDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.RBMainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The back key on the level map asks whether to leave: "More" opens the maker's store
 * page, "Cancel" closes the question, "Yes" ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExitGameTest {

	@Test
	public void backKeyAsksToLeave() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		// 120 frames at the host's 16 ms pace give the map about two seconds before the back key
		// is pressed.
		host.frames(120);

		host.back();
		// The condition is checked before each frame, for up to 60 frames (about one second).
		assertTrue("the exit question shows", host.framesUntil(() -> host.dialog(map, GameExitDialog.class) != null, 60));
		GameExitDialog dlg = host.dialog(map, GameExitDialog.class);

		host.tap((Actor) Host.field(dlg, "btnMore"));
		// This takes the most recently recorded intent off the shadow's queue, or null if no
		// activity was started since.
		Intent more = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("the maker's store page opens", more);
		assertTrue(more.getDataString().startsWith("market://search"));

		host.tap((Actor) Host.field(dlg, "btnCancel"));
		assertTrue("cancel closes the question", host.framesUntil(() -> host.dialog(map, GameExitDialog.class) == null, 60));

		host.back();
		assertTrue(host.framesUntil(() -> host.dialog(map, GameExitDialog.class) != null, 60));
		// This is read before the Exit tap, so the flag below comes from the screen that was
		// showing.
		Object screen = ((Game) Gdx.app.getApplicationListener()).getScreen();
		host.tap((Actor) Host.field(host.dialog(map, GameExitDialog.class), "btnExit"));
		assertNull("yes ends the game screen", RBMainScreen.I);
		assertEquals("and quits", true, Host.field(screen, "isQuit"));
	}
}
