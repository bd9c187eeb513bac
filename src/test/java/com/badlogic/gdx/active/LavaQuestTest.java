package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a running period (its end time saved, as LavaActiveData saves it on an opening day) and past level 30,
 * a player nine wins along the pond wins level 32: the tenth stone is reached, and back on the map the pond pops and
 * pays the period's reward (200 coins and one each of SP1, SP2, SP3, GP1 and GP3), once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LavaQuestTest {

	@Test
	public void theTenthWinReachesTheEndAndPaysTheReward() {
		ActiveSupport.passLevels(31);
		Host.netLevels(32);
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DAY_OF_YEAR, 1);
		// a period that runs until the next midnight, its start hint shown and nine wins in a row
		Host.prefs(".MBLitActive").edit().putLong("lavaEndTime", midnight.getTimeInMillis())
				.putBoolean("lavafirstPop", true).putInt("lavaLV", 9).commit();
		Host host = new Host();
		host.toMap();

		DialogVictory victory = ActiveSupport.winLevel(host, 32);
		assertNotNull("level 32 is won", victory);
		assertEquals("the tenth stone", 10, Host.prefs(".MBLitActive").getInt("lavaLV", 0));
		assertTrue("back on the map", ActiveSupport.toMapAfterWin(host, victory));
		int coins = IM.getCoin(), thunder = TypeItem.GP1_Thunder.getCount();

		assertNotNull("the pond pops", ActiveSupport.waitFor(host, "LavaDialog", 900));
		assertTrue("its reward is shown", host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 900));
		assertTrue("the reward is taken", ActiveSupport.collect(host, ActiveSupport.claimDialog(host)));
		assertEquals("200 coins", coins + 200, IM.getCoin());
		assertEquals("a thunder", thunder + 1, TypeItem.GP1_Thunder.getCount());
		assertTrue("the reward is saved as claimed", Host.prefs(".MBLitActive").getBoolean("lavaClaimed", false));
	}
}
