package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job E4: past level 15 the clover activity opens with its hint; its map button opens the clover shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CloverShopTest {

	@Test
	public void cloverHintThenShopFromTheMapButton() {
		ActiveSupport.passLevels(20);
		long before = System.currentTimeMillis();
		Host host = ActiveSupport.toMap();

		Actor hint = ActiveSupport.waitFor(host, "CloverHintDialog", 900);
		assertNotNull("the clover hint pops on the map", hint);
		long end = ActiveSupport.prefs(".MBLitActive").getLong("clover_endTime", 0);
		assertTrue("the activity runs 14 days", end >= before + 14 * 86400000L);
		assertEquals("ongoing", 1, ActiveSupport.prefs(".MBLitActive").getInt("clover_numbering", -1));

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "BtnCloverShop", 300);
		assertNotNull("the clover button shows on the map", btn);
		assertTrue("a tap reaches the clover button", ActiveSupport.tapOnMap(host, btn, 600));
		Actor shop = ActiveSupport.waitFor(host, "DialogCloverShop", 120);
		assertNotNull("the clover shop opens", shop);
		assertTrue("the shop visit is saved", ActiveSupport.prefs(".MBLitActive").getLong("clover_openShopTime", 0) >= before);

		// today's free item: a video (the ad stand-in's test ad), then the reward is claimed and today's claim is used up
		host.framesUntil(() -> ActiveSupport.button((Group) shop, S.free) != null, 120);
		BtnLabel free = ActiveSupport.button((Group) shop, S.free);
		assertNotNull("the daily card offers a free item by video", free);
		assertTrue(host.framesUntil(() -> Host.reachable(free), 120));
		host.tap(free);
		assertTrue("the reward is shown", host.framesUntil(() -> ActiveSupport.find(host, "CommonRewardClaimDialog") != null, 300));
		assertFalse("today's free item is used up", ActiveSupport.prefs(".MBLitActive").getBoolean("clover_claimCan", true));
	}
}
