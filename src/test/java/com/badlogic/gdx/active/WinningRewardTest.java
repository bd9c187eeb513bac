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
 * With a win-streak config stored (as WinningRewardStore keeps the server's) and level 56 open, a player two
 * wins into the streak wins level 57: the streak reaches the first chest's point, and back on the map the reward
 * road pops and opens that chest (conf/actives/winningReward.txt: 100 coins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WinningRewardTest {

	@Test
	public void aWinReachingAChestOpensItOnTheRoad() {
		ActiveSupport.passLevels(56);
		Host.netLevels(57);
		long now = System.currentTimeMillis();
		// "type;id;version;start;end" and a player two wins into the streak of that round
		Host.prefs(".MBLitActive").edit()
				.putString("winningRewardnetStr", "2;5;1;" + (now - 60000) + ";" + (now + 86400000L))
				.putInt("winningRewardactiveId", 5).putInt("winningRewardnowPoint", 2).putInt("winningRewardmaxPoint", 2)
				.putBoolean("winningRewardfirstShown", true).commit();
		Host host = new Host();
		host.toMap();

		DialogVictory victory = ActiveSupport.winLevel(host, 57);
		assertNotNull("level 57 is won", victory);
		assertEquals("the streak is 3", 3, Host.prefs(".MBLitActive").getInt("winningRewardnowPoint", 0));
		assertTrue("back on the map", ActiveSupport.toMapAfterWin(host, victory));
		int coins = IM.getCoin();

		assertNotNull("the reward road pops", ActiveSupport.waitFor(host, "WinningRewardDialog", 900));
		assertTrue("the chest is opened", host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 900));
		Actor claim = ActiveSupport.claimDialog(host);
		assertTrue("the reward is taken", ActiveSupport.collect(host, claim));
		assertEquals("the first chest is saved as claimed", 1, Host.prefs(".MBLitActive").getInt("winningRewardclaimedId", 0));
		assertEquals("100 coins", coins + 100, IM.getCoin());
	}
}
