package com.badlogic.gdx.active.actives.pass.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.active.actives.pass.services.PassDataService;
import com.badlogic.gdx.game.core.data.InGameData.GameFlowStep;
import com.badlogic.gdx.layers.LayerGame;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An unlock that fails at pass level 0 (no column before it) while a level is played unblocks the game layer it blocked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PassDialogUnlockTest {

	@Test
	public void failedUnlockOverAPlayedLevelLeavesTheLevelTouchable() {
		Host.passedLevels(1);
		Host host = new Host();
		host.toMap();
		LayerGame game = host.openLevel(2);
		// level 2 opens with its guide, which is play too
		assertTrue("the level plays", host.framesUntil(() -> game.getGameData().ingameData.gameStep() == GameFlowStep.GuideStep, 900));
		PassDataService.getInstance().isNeedPlayUnlock = 1;
		// as PassUiService.pay opens it when the main layer is not on top
		new PassDialog().showUp();
		host.frames(5);
		assertFalse("the game layer takes touches again", (Boolean) Host.field(game, "isBlocking"));
	}
}
