/*
 * Sets five passed levels before the game starts and clears the map's pop-ups. It then taps the
 * beginner-gift button and looks in the opened dialog for a label reading $1.99.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.gift.novice.BtnNoviceGift;
import com.badlogic.gdx.gift.novice.DialogNovice;
import com.badlogic.gdx.gift.novice.NoviceService;
import com.badlogic.gdx.layers.LayerMain;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After level 5 the beginner-gift button opens the gift, offered for $1.99 (Play Billing's
 * refusal is BuyCoinPackTest's; a tester's purchase is TesterBuysNoviceGiftTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NoviceGiftTest {

	@Test
	public void beginnerGiftIsOfferedAfterLevelFive() {
		Host.passedLevels(5);
		Host host = new Host();
		LayerMain map = host.toMap();
		// Pop-ups on the map would otherwise cover the gift button; up to 60 frames are spent
		// closing them.
		host.closePopUps(map, 60);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(BtnNoviceGift.class));
		assertTrue("the gift opens", host.framesUntil(() -> host.dialog(map, DialogNovice.class) != null, 120));
		// Thirty frames let the dialog fill in before its price label is looked up.
		host.frames(30);
		assertNotNull("it is offered for $1.99", Host.label(host.dialog(map, DialogNovice.class), "$1.99"));
		assertTrue("the offer is open", NoviceService.isValid());
	}
}
