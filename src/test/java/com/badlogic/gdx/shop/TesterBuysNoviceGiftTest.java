/*
 * With five levels passed and tester mode on, opens the beginner gift and taps the actor holding
 * its $1.99 label. It then checks the coins, the three items, the closed dialog, the ended offer
 * and the hidden button.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.types.TypeItem;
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

/**
 * In tester mode, where a purchase succeeds at once: the beginner gift pays 3000 coins and
 * one thunder, bomb and meteorite, closes, and its button goes away for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TesterBuysNoviceGiftTest {

	@Test
	public void testerGetsTheBeginnerGiftOnce() {
		Host.passedLevels(5);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 60);
		host.testerMode(map);
		// Pop-ups are closed again after tester mode is set, so any that appeared in the meantime
		// do not cover the gift button.
		host.closePopUps(map, 60);

		// The button is held here so that the later visibility check looks at this same actor.
		BtnNoviceGift button = map.getBtnZoneBottomRight().getBtn(BtnNoviceGift.class);
		Shop.tap(host, button);
		assertTrue("the gift opens", host.framesUntil(() -> host.dialog(map, DialogNovice.class) != null, 120));
		host.frames(30);

		// The price label's parent is the tappable actor, so the tap goes to it rather than to the
		// label.
		Shop.tap(host, Host.label(host.dialog(map, DialogNovice.class), "$1.99").getParent());
		assertTrue("3000 coins", host.framesUntil(() -> IM.getCoin() == 3000, 120));
		assertEquals("a thunder", 1, TypeItem.GP1_Thunder.getCount());
		assertEquals("a bomb", 1, TypeItem.GP2_Bomb.getCount());
		assertEquals("a meteorite", 1, TypeItem.GP3_Meteorolite.getCount());
		assertTrue("the gift closes", host.framesUntil(() -> host.dialog(map, DialogNovice.class) == null, 120));
		assertFalse("the offer is gone", NoviceService.isValid());
		assertTrue("and so is its button", host.framesUntil(() -> !button.isVisible(), 120));
	}
}
