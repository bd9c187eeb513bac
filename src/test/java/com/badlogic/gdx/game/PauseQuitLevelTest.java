package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Job B9: the pause button (or the back key) pauses the level; home leaves it for the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PauseQuitLevelTest {

	static DialogPause pauseDialog(Host host, LayerGame game) {
		for (Actor a : host.dialogs(game))
			if (a instanceof DialogPause)
				return (DialogPause) a;
		return null;
	}

	@Test
	public void pauseThenHomeReturnsToTheMap() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		LevelPlay.passFirstShotGuide(host, game);
		InGameData data = LevelPlay.data(game);

		host.tap((Actor) Host.field(game.helperUI(), "btnPause"));
		DialogPause[] pause = new DialogPause[1];
		assertTrue("the pause dialog shows", host.framesUntil(() -> (pause[0] = pauseDialog(host, game)) != null, 120));
		assertTrue(data.isPause());
		assertEquals(InGameData.GameFlowStep.GamePaused, data.gameStep());

		host.frames(40);
		host.tap((Actor) Host.field(pause[0], "btnHome"));
		if (DialogReturnConfirm.isNeedShowReturnConfirm()) {
			host.frames(40);
			for (Actor a : host.dialogs(game))
				if (a instanceof DialogReturnConfirm)
					host.tap(LevelPlay.find(a, "BtnLabel"));
		}
		assertTrue("back on the level map", host.framesUntil(() -> host.shows("LayerMain"), 600));
		assertFalse(host.shows("LayerGame"));
	}

	@Test
	public void backKeyPausesAndContinueResumes() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 1);
		LevelPlay.passFirstShotGuide(host, game);
		InGameData data = LevelPlay.data(game);

		LevelPlay.back(host);
		DialogPause[] pause = new DialogPause[1];
		assertTrue("the back key opens the pause dialog", host.framesUntil(() -> (pause[0] = pauseDialog(host, game)) != null, 120));
		assertTrue(data.isPause());

		host.frames(40);
		host.tap((Actor) Host.field(pause[0], "btnContinue"));
		assertTrue("continue resumes the level", host.framesUntil(() -> !data.isPause() && data.gameStep() == InGameData.GameFlowStep.GamePlay, 120));
		assertTrue(data.isCanShoot());
	}

	@Test
	public void homeWithAStreakAsksFirstAndLosesTheStreak() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LevelPlay.passedLevels(11);
		ActiveKeepPassData streak = ActivesM.amKeepPass().LOCAL_ACTIVE;
		streak.sdPower().set(2).flush();
		LayerGame game = LevelPlay.openLevel(host, 12);
		DialogStart[] start = new DialogStart[1];
		assertTrue(host.framesUntil(() -> (start[0] = LevelPlay.dialog(host, game, DialogStart.class)) != null, 300));
		host.frames(60);
		host.tap(start[0].getBtnPlay());
		InGameData data = LevelPlay.data(game);
		assertTrue("the level plays", host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GamePlay, 900));

		host.tap((Actor) Host.field(game.helperUI(), "btnPause"));
		DialogPause[] pause = new DialogPause[1];
		assertTrue(host.framesUntil(() -> (pause[0] = pauseDialog(host, game)) != null, 120));
		host.frames(40);
		host.tap((Actor) Host.field(pause[0], "btnHome"));
		DialogReturnConfirm[] confirm = new DialogReturnConfirm[1];
		assertTrue("the return is confirmed first", host.framesUntil(() -> (confirm[0] = LevelPlay.dialog(host, game, DialogReturnConfirm.class)) != null, 120));
		assertEquals("the streak is still there", 2, streak.getPower());

		host.frames(40);
		Group box = (Group) Host.field(confirm[0], "dialogBox");
		Actor quit = null;
		for (Actor a : box.getChildren())
			if (a instanceof BtnLabel && quit == null)
				quit = a;
		host.tap(quit);
		assertTrue("back on the level map", host.framesUntil(() -> host.shows("LayerMain"), 600));
		assertEquals("leaving counts as a defeat: the streak is lost", 0, streak.getPower());
	}
}
