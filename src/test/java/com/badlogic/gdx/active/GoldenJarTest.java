package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A golden jar four passes in (its save as GoldenJarDataService keeps it); winning a new level adds the fifth
 * pass, and the jar panel from the map button smashes the jar to the first stage and pays its chest
 * (conf/actives/goldenJar.txt: 100 coins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GoldenJarTest {

	@Test
	public void aWinSmashesTheJarToItsFirstChest() {
		ActiveSupport.passLevels(25);
		Host.netLevels(26);
		// the rotation of group 2 stands at the jar, which runs two more days, four passes shown
		Host.prefs(".MBLitActive").edit().putInt("timeService_index2", 0).putInt("goldenJar_activeState", 1)
				.putLong("goldenJar_activeEndTime", System.currentTimeMillis() + 2 * 86400000L)
				.putInt("goldenJar_nowPass", 4).putInt("goldenJar_showPass", 4).commit();
		Host host = new Host();
		host.toMap();

		DialogVictory victory = ActiveSupport.winLevel(host, 26);
		assertNotNull("level 26 is won", victory);
		assertEquals("the win is the fifth pass", 5, Host.prefs(".MBLitActive").getInt("goldenJar_nowPass", 0));
		assertTrue("back on the map", ActiveSupport.toMapAfterWin(host, victory));
		int coins = IM.getCoin();

		Actor btn = ActiveSupport.waitFor(host, "GoldenJarBtn", 600);
		assertNotNull("the golden jar button shows on the map", btn);
		assertTrue("a tap reaches the golden jar button", ActiveSupport.tapOnMap(host, btn, 1500));
		assertNotNull("the jar panel opens", ActiveSupport.waitFor(host, "GoldenJarMainDialog", 120));
		assertTrue("the smash opens the first chest", host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 900));
		assertTrue("the reward is taken", ActiveSupport.collect(host, ActiveSupport.claimDialog(host)));
		assertEquals("100 coins", coins + 100, IM.getCoin());
		assertTrue("the smash is saved as shown", host.framesUntil(() -> Host.prefs(".MBLitActive").getInt("goldenJar_showPass", 0) == 5, 300));
	}
}
