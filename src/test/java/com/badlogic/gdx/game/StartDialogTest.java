/*
 * Checks the start-prop flow of level 11, with level 10 passed and two lightning props in stock.
 * The test opens the start dialog, taps the first prop box and presses Play. Selecting the box
 * puts the prop into the game data's useStartProps list. Play then closes the dialog and spends
 * one prop from the stock, after which the level moves into its guide or play step.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Level 11 opens with the start dialog; a chosen start prop is used when Play starts the level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartDialogTest {

	@Test
	public void chosenStartPropIsUsedOnPlay() {
		Host.passedLevels(10);
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		// A count of 2 lets the test see exactly one spent: 2 before Play, 1 after.
		TypeItem.SP1_LightningBall.setCount(2);
		LayerGame game = LevelPlay.openLevel(host, 11);

		DialogStart[] start = new DialogStart[1];
		assertTrue("the start dialog shows", host.framesUntil(() -> (start[0] = host.dialog(game, DialogStart.class)) != null, 300));
		host.frames(60);
		// The dialog's prop boxes are read from its private boxArray field; the first is taken as
		// the lightning box, which the useStartProps check below confirms.
		Group lightning = (Group) ((Array<?>) Host.field(start[0], "boxArray")).first();
		host.tap(lightning);
		assertTrue("the box is selected", (Boolean) Host.field(lightning, "selected"));
		assertTrue(game.getGameData().useStartProps.contains(TypeItem.SP1_LightningBall, true));

		host.tap(start[0].getBtnPlay());
		assertTrue("the dialog closes", host.framesUntil(() -> host.dialog(game, DialogStart.class) == null, 120));
		assertEquals("one lightning prop is spent", 1, TypeItem.SP1_LightningBall.getCount());
		InGameData data = LevelPlay.data(game);
		// Either step counts as started, since the level may first show a guide.
		assertTrue("the balls roll in and the level starts", host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GuideStep
				|| data.gameStep() == InGameData.GameFlowStep.GamePlay, 600));
	}
}
