package com.badlogic.gdx.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.vip.VipBtn;
import com.badlogic.gdx.module.vip.VipDialog;
import com.badlogic.gdx.module.vip.VipService;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job C6: once level 18 is passed the VIP button opens the VIP dialog; a week's VIP asks Play
 * Billing, which is not available here, so the player is told and stays without VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VipTest {

	@Test
	public void vipDialogOpensAndTheWeekIsRefusedWithoutBilling() {
		Shop.passedLevels(18);
		Host host = new Host();
		LayerMain map = Shop.toLevelMap(host);
		Shop.dismissPopUps(host, map);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(VipBtn.class));
		assertTrue("the VIP dialog opens", host.framesUntil(() -> Shop.dialog(host, map, VipDialog.class) != null, 120));
		host.frames(30);

		Shop.tap(host, Shop.labelled(Shop.dialog(host, map, VipDialog.class), "1 Week"));
		assertTrue("the player is told", host.framesUntil(() -> ShadowToast.getTextOfLatestToast() != null, 120));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Purchase not Ready!"));
		host.frames(30);
		assertFalse("no VIP", VipService.getInstance().isVip());
	}
}
