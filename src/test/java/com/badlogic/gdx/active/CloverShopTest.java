/*
 * Drives the game as a player would on a landscape screen. From a save of 20 passed levels, it
 * expects the map to pop the clover hint and checks the activity's end time and state in
 * .MBLitActive. It then closes the hint, taps the clover map button past any other pop-ups and
 * checks the saved shop visit. Finally it claims the daily free item and checks both the clover
 * count and the used-up claim flag.
 */
package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past level 15 the clover activity opens with its hint; its map button opens the clover shop, whose free daily item (by video) gives the day's clovers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CloverShopTest {

	@Test
	public void cloverHintThenShopFromTheMapButton() {
		ActiveSupport.passLevels(20);
		// Taken before the Host starts, so every time the game writes during the run is at or
		// after this value. The asserts use it as a lower bound.
		long before = System.currentTimeMillis();
		Host host = new Host();
		host.toMap();

		Actor hint = ActiveSupport.waitFor(host, "CloverHintDialog", 900);
		assertNotNull("the clover hint pops on the map", hint);
		long end = Host.prefs(".MBLitActive").getLong("clover_endTime", 0);
		// 14 * 86400000 ms is 14 days. The >= allows for the milliseconds between before and the
		// moment the end time was stored.
		assertTrue("the activity runs 14 days", end >= before + 14 * 86400000L);
		// With a default of -1, a missing key fails this check and shows as -1 rather than as a
		// stored state.
		assertEquals("ongoing", 1, Host.prefs(".MBLitActive").getInt("clover_numbering", -1));

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "BtnCloverShop", 300);
		assertNotNull("the clover button shows on the map", btn);
		// Any dialog already shown over the map is closed with the back key, and up to 600 frames
		// are allowed before a tap must reach the button.
		assertTrue("a tap reaches the clover button", ActiveSupport.tapOnMap(host, btn, 600));
		Actor shop = ActiveSupport.waitFor(host, "DialogCloverShop", 120);
		assertNotNull("the clover shop opens", shop);
		assertTrue("the shop visit is saved", Host.prefs(".MBLitActive").getLong("clover_openShopTime", 0) >= before);

		// today's free item: a video (the ad stand-in's test ad), then the reward is claimed and today's claim is used up
		host.framesUntil(() -> Host.button((Group) shop, S.free) != null, 120);
		Btn free = Host.button((Group) shop, S.free);
		assertNotNull("the daily card offers a free item by video", free);
		assertTrue(host.framesUntil(() -> Host.reachable(free), 120));
		// Read just before the tap, so the +5 check counts only this claim.
		int clovers = TypeItem.Clover.getCount();
		host.tap(free);
		assertTrue("the reward is shown", host.framesUntil(() -> Host.find(host.stage().getRoot(), "CommonRewardClaimDialog") != null, 300));
		assertTrue("the reward is taken", ActiveSupport.collect(host, Host.find(host.stage().getRoot(), "CommonRewardClaimDialog")));
		assertEquals("day 1's free item: 5 clovers (conf/actives/cloverClockIn.txt)", clovers + 5, TypeItem.Clover.getCount());
		// The default of true makes a missing key fail the check, so only a stored false passes.
		assertFalse("today's free item is used up", Host.prefs(".MBLitActive").getBoolean("clover_claimCan", true));
	}
}
