package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.gift.novice.BtnNoviceGift;
import com.badlogic.gdx.gift.novice.DialogNovice;
import com.badlogic.gdx.gift.novice.NoviceService;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job C7: after level 5 the beginner-gift button opens the gift; its $1.99 button asks Play
 * Billing, which is not available here, so the player is told, gets nothing and keeps the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NoviceGiftTest {

	@Test
	public void beginnerGiftIsRefusedWithoutBilling() {
		Shop.passedLevels(5);
		Host host = new Host();
		LayerMain map = Shop.toLevelMap(host);
		Shop.dismissPopUps(host, map);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(BtnNoviceGift.class));
		assertTrue("the gift opens", host.framesUntil(() -> Shop.dialog(host, map, DialogNovice.class) != null, 120));
		host.frames(30);
		int coins = IM.getCoin();

		Shop.tap(host, Shop.labelled(Shop.dialog(host, map, DialogNovice.class), "$1.99"));
		assertTrue("the player is told", host.framesUntil(() -> ShadowToast.getTextOfLatestToast() != null, 120));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Purchase not Ready!"));
		host.frames(30);
		assertEquals("no coins", coins, IM.getCoin());
		assertTrue("the offer stays", NoviceService.isValid());
	}
}
