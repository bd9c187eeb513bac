/*
 * Two ways out of a running level 1, both after the first-shot guide is passed. Pause button then
 * home must reach the level map and drop the game layer. Back key then continue must clear the
 * pause flag, return to GamePlay and allow shooting. Both paths must open the same DialogPause and
 * set the pause flag.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.game.DialogPause;
import com.badlogic.gdx.dialog.game.DialogReturnConfirm;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pause button (or the back key) pauses the level; home leaves it for the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PauseQuitLevelTest {

	@Test
	public void pauseThenHomeReturnsToTheMap() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		LevelPlay.passFirstShotGuide(host, game);
		InGameData data = LevelPlay.data(game);

		host.tap((Actor) Host.field(game.helperUI(), "btnPause"));
		DialogPause[] pause = new DialogPause[1];
		assertTrue("the pause dialog shows", host.framesUntil(() -> (pause[0] = host.dialog(game, DialogPause.class)) != null, 120));
		// The pause dialog comes with the pause flag and the GamePaused step.
		assertTrue(data.isPause());
		assertEquals(InGameData.GameFlowStep.GamePaused, data.gameStep());

		host.frames(40);
		host.tap((Actor) Host.field(pause[0], "btnHome"));
		// The return confirm is handled only when isNeedShowReturnConfirm is true. Then each
		// DialogReturnConfirm on the game layer gets a tap on the BtnLabel that Host.find returns.
		// PauseQuitStreakTest covers the case where a confirm must appear.
		if (DialogReturnConfirm.isNeedShowReturnConfirm()) {
			host.frames(40);
			for (Actor a : host.dialogs(game))
				if (a instanceof DialogReturnConfirm)
					host.tap(Host.find(a, "BtnLabel"));
		}
		assertTrue("back on the level map", host.framesUntil(() -> host.shows("LayerMain"), 600));
		// Also checks that the game layer is no longer shown.
		assertFalse(host.shows("LayerGame"));
	}

	@Test
	public void backKeyPausesAndContinueResumes() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		LevelPlay.passFirstShotGuide(host, game);
		InGameData data = LevelPlay.data(game);

		// The back key must open the same pause dialog as the pause button.
		host.back();
		DialogPause[] pause = new DialogPause[1];
		assertTrue("the back key opens the pause dialog", host.framesUntil(() -> (pause[0] = host.dialog(game, DialogPause.class)) != null, 120));
		assertTrue(data.isPause());

		host.frames(40);
		host.tap((Actor) Host.field(pause[0], "btnContinue"));
		// Both must hold together: the pause flag is off and the step is back to GamePlay.
		assertTrue("continue resumes the level", host.framesUntil(() -> !data.isPause() && data.gameStep() == InGameData.GameFlowStep.GamePlay, 120));
		assertTrue(data.isCanShoot());
	}

}
