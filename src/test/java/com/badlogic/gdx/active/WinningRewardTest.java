package com.badlogic.gdx.active;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job E2: with a win-streak config stored (as WinningRewardStore keeps the server's) and level 56 open, the road button opens the reward road. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WinningRewardTest {

	@Test
	public void roadButtonOpensTheRewardRoad() {
		ActiveSupport.passLevels(56);
		long now = System.currentTimeMillis();
		// "type;id;version;start;end" and a player four wins into the streak of that round
		ActiveSupport.prefs(".MBLitActive").edit()
				.putString("winningRewardnetStr", "2;5;1;" + (now - 60000) + ";" + (now + 86400000L))
				.putInt("winningRewardactiveId", 5).putInt("winningRewardnowPoint", 4).putInt("winningRewardmaxPoint", 4)
				.putBoolean("winningRewardfirstShown", true).commit();
		Host host = ActiveSupport.toMap();

		Actor btn = ActiveSupport.waitFor(host, "WinningRewardBtn", 600);
		assertNotNull("the win-streak button shows on the map", btn);
		assertTrue("a tap reaches the win-streak button", ActiveSupport.tapOnMap(host, btn, 1500));
		assertNotNull("the reward road opens", ActiveSupport.waitFor(host, "WinningRewardDialog", 120));
	}
}
