/*
 * For a player past eleven levels with a keep-pass power of 2, starts level 12 through its start
 * dialog, pauses it and taps home. A return confirm dialog must appear and leave the power at 2.
 * Tapping the confirm's first BtnLabel must then reach the level map and set the power to 0. The
 * power is written and flushed before the level is opened.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.active.actives.keeppass.data.ActiveKeepPassData;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.dialog.game.DialogPause;
import com.badlogic.gdx.dialog.game.DialogReturnConfirm;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With a keep-pass streak: home asks first, and leaving loses the streak. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PauseQuitStreakTest {

	@Test
	public void homeWithAStreakAsksFirstAndLosesTheStreak() {
		Host.passedLevels(11);
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		ActiveKeepPassData streak = ActivesM.amKeepPass().LOCAL_ACTIVE;
		// The power is set to 2 and flushed before the level opens.
		streak.sdPower().set(2).flush();
		LayerGame game = LevelPlay.openLevel(host, 12);
		DialogStart[] start = new DialogStart[1];
		assertTrue(host.framesUntil(() -> (start[0] = host.dialog(game, DialogStart.class)) != null, 300));
		host.frames(60);
		// Level 12 begins from its start dialog, so play starts through the play button.
		host.tap(start[0].getBtnPlay());
		InGameData data = LevelPlay.data(game);
		assertTrue("the level plays", host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GamePlay, 900));

		host.tap((Actor) Host.field(game.helperUI(), "btnPause"));
		DialogPause[] pause = new DialogPause[1];
		assertTrue(host.framesUntil(() -> (pause[0] = host.dialog(game, DialogPause.class)) != null, 120));
		host.frames(40);
		host.tap((Actor) Host.field(pause[0], "btnHome"));
		DialogReturnConfirm[] confirm = new DialogReturnConfirm[1];
		assertTrue("the return is confirmed first", host.framesUntil(() -> (confirm[0] = host.dialog(game, DialogReturnConfirm.class)) != null, 120));
		// Showing the confirm dialog alone must not change the power.
		assertEquals("the streak is still there", 2, streak.getPower());

		host.frames(40);
		Group box = (Group) Host.field(confirm[0], "dialogBox");
		// The first BtnLabel child of the confirm box is taken as the quit button; later ones are
		// ignored.
		Actor quit = null;
		for (Actor a : box.getChildren())
			if (a instanceof BtnLabel && quit == null)
				quit = a;
		host.tap(quit);
		assertTrue("back on the level map", host.framesUntil(() -> host.shows("LayerMain"), 600));
		// Only after the confirm is tapped is the power reset from 2 to 0.
		assertEquals("leaving counts as a defeat: the streak is lost", 0, streak.getPower());
	}
}
