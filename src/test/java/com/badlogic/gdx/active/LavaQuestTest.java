package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.net.GameServerStandIn;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job E9: in a running period (its end time saved) and past level 30, the pond quest pops its start hint once the
 * game server has answered the activity configs (the loopback stand-in); its map button opens the pond.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LavaQuestTest {

	@Test
	public void lavaHintThenPondFromTheMapButton() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		ActiveSupport.passLevels(31);
		java.util.Calendar midnight = java.util.Calendar.getInstance();
		midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
		midnight.set(java.util.Calendar.MINUTE, 0);
		midnight.set(java.util.Calendar.SECOND, 0);
		midnight.set(java.util.Calendar.MILLISECOND, 0);
		midnight.add(java.util.Calendar.DAY_OF_YEAR, 1);
		// a period that runs until the next midnight, as LavaActiveData saves it on an opening day
		ActiveSupport.prefs(".MBLitActive").edit().putLong("lavaEndTime", midnight.getTimeInMillis()).commit();
		long before = System.currentTimeMillis();
		Host host = ActiveSupport.toMap();

		Actor hint = ActiveSupport.waitFor(host, "LavaStartHintDialog", 1500);
		assertNotNull("the pond quest hint pops on the map", hint);
		assertTrue("the first pop of the period is saved", ActiveSupport.prefs(".MBLitActive").getBoolean("lavafirstPop", false));
		assertEquals("no win yet", 0, ActiveSupport.prefs(".MBLitActive").getInt("lavaLV", 0));

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "LavaBtn", 300);
		assertNotNull("the pond quest button shows on the map", btn);
		assertTrue("a tap reaches the pond quest button", ActiveSupport.tapOnMap(host, btn, 900));
		assertNotNull("the pond quest dialog opens", ActiveSupport.waitFor(host, "LavaDialog", 120));
		server.stop();
	}
}
