/*
 * Passes 18 levels, turns tester mode on, opens the VIP dialog and taps the actor holding the 1
 * Week label. It then checks the VIP state, the time remaining and the coin gain against a
 * snapshot.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.module.vip.VipBtn;
import com.badlogic.gdx.module.vip.VipDialog;
import com.badlogic.gdx.module.vip.VipService;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In tester mode, where a purchase succeeds at once: a week of VIP starts and the day's VIP
 * reward (1000 coins among it) is paid with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TesterBuysVipTest {

	@Test
	public void testerGetsAWeekOfVip() {
		// 18 is the level VIP needs; VipLockedTest uses 17 and gets the tip instead.
		Host.passedLevels(18);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 60);
		host.testerMode(map);
		host.closePopUps(map, 60);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(VipBtn.class));
		assertTrue("the VIP dialog opens", host.framesUntil(() -> host.dialog(map, VipDialog.class) != null, 120));
		host.frames(30);
		int coins = IM.getCoin();

		Shop.tap(host, Host.label(host.dialog(map, VipDialog.class), "1 Week").getParent());
		assertTrue("VIP is on", host.framesUntil(() -> VipService.getInstance().isVip(), 120));
		// 7 × 24 × 3600 × 1000 = 604,800,000 ms.
		long week = 7L * 24 * 3600 * 1000;
		long left = VipService.getInstance().getRemainTime();
		// The time remaining may be up to one minute (60000 ms) short of a week, for time passed
		// since the purchase, but it may never exceed a week.
		assertTrue("for a week: " + left, left > week - 60000 && left <= week);
		assertEquals("the day's 1000 coins", coins + 1000, IM.getCoin());
	}
}
