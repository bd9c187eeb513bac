/*
 * Checks the level pass claim. Three points are saved under PassLv before the Host is built. The
 * map's level-pass button then opens the reward dialog, which pops the claim dialog for the due
 * reward. Tapping its x2 button must mark reward 3 claimed, both in LevelPassM and in the Cm_3
 * pref, and add 200 coins, twice the first reward's 100.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.MultCommonRewardClaimDialog;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.module.levelpass.ui.BtnLevelPass;
import com.badlogic.gdx.module.levelpass.ui.LevelPassRewardDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With three fires saved the pass road's first reward (100 coins, passlevel.txt) is due; the fire button
 * opens the road, which offers it at once, and "x2" by video gives it twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LevelPassTest {

	@Test
	public void firstRewardTwiceByVideo() {
		Host.passedLevels(5);
		// Point is the saved fire count, and 3 matches the first reward, so the claimed key
		// checked below is Cm_3.
		Host.prefs("PassLv").edit().putInt("Point", 3).commit();
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btn = map.getBtnLevelPass();
		assertTrue(host.waitReachable(btn, 600));
		int coins = IM.getCoin();

		host.tap(btn);
		assertTrue("the pass road opens", host.framesUntil(() -> host.dialog(map, LevelPassRewardDialog.class) != null, 120));
		assertTrue("the due reward is offered", host.framesUntil(() -> host.dialog(map, MultCommonRewardClaimDialog.class) != null, 120));
		Actor x2 = Host.button(host.dialog(map, MultCommonRewardClaimDialog.class), S.claimX2);
		assertNotNull(x2);
		assertTrue(host.waitReachable(x2, 300));
		host.tap(x2);

		assertTrue("the reward is marked claimed", host.framesUntil(() -> LevelPassM.isClaimed(3), 600));
		assertTrue(Host.prefs("PassLv").getBoolean("Cm_3", false));
		assertTrue("coins arrive", host.framesUntil(() -> IM.getCoin() == coins + 200, 300));
		// Checked again after the wait, so a further coin grant would show.
		assertEquals(coins + 200, IM.getCoin());
	}
}
