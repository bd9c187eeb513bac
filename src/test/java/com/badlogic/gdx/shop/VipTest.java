package com.badlogic.gdx.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.vip.VipBtn;
import com.badlogic.gdx.module.vip.VipDialog;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Once level 18 is passed the VIP button opens the VIP dialog, which offers a week, a month
 * and a year of VIP to a player who has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VipTest {

	@Test
	public void vipDialogOffersTheVipTimes() {
		Host.passedLevels(18);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 60);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(VipBtn.class));
		assertTrue("the VIP dialog opens", host.framesUntil(() -> host.dialog(map, VipDialog.class) != null, 120));
		host.frames(30);
		VipDialog dialog = host.dialog(map, VipDialog.class);
		for (String offer : new String[] {"1 Week", "1 Month", "1 Year"})
			assertNotNull(offer, Host.label(dialog, offer));
		assertNotNull("no VIP yet", Host.label(dialog, S.noVip));
	}
}
