package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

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
 * Job D9: the back key on the level map asks whether to leave: "More" opens the maker's store
 * page, "Cancel" closes the question, "Yes" ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExitGameTest {

	/** The back key pressed and released on the game view, as the system delivers it. */
	static void back(Host host) {
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.frame();
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frame();
	}

	static GameExitDialog exitDialog(Host host, Actor layer) {
		for (Actor d : host.dialogs(layer))
			if (d instanceof GameExitDialog)
				return (GameExitDialog) d;
		return null;
	}

	@Test
	public void backKeyAsksToLeave() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		host.frames(120);

		back(host);
		assertTrue("the exit question shows", host.framesUntil(() -> exitDialog(host, map) != null, 60));
		GameExitDialog dlg = exitDialog(host, map);

		host.tap((Actor) Host.field(dlg, "btnMore"));
		Intent more = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("the maker's store page opens", more);
		assertTrue(more.getDataString().startsWith("market://search"));

		host.tap((Actor) Host.field(dlg, "btnCancel"));
		assertTrue("cancel closes the question", host.framesUntil(() -> exitDialog(host, map) == null, 60));

		back(host);
		assertTrue(host.framesUntil(() -> exitDialog(host, map) != null, 60));
		Object screen = ((Game) Gdx.app.getApplicationListener()).getScreen();
		host.tap((Actor) Host.field(exitDialog(host, map), "btnExit"));
		assertNull("yes ends the game screen", RBMainScreen.I);
		assertEquals("and quits", true, Host.field(screen, "isQuit"));
	}
}
