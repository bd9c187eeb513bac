/*
 * Opens level 11's start dialog with no lightning balls and a chosen coin balance, taps its first
 * prop box to bring up the buy dialog, then taps the price button. With 3000 coins the buy costs
 * 1350 and gives three lightning balls. With 1000 coins the coin shop opens and neither coins nor
 * stock change. Both tests call passedLevels(10) before creating the Host, and openBuyDialog sets
 * stock and coins only after the title is reached.
 */
package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.dialog.DialogPropBuy;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A start prop the player has none of opens the buy dialog; coins buy three. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BuyPropTest {

	/** On level 11's start dialog, a tap on the lightning box (with none in stock) opens the buy dialog. */
	static DialogPropBuy openBuyDialog(Host host, int coins) {
		assertTrue(host.toTitle(1500));
		TypeItem.SP1_LightningBall.setCount(0);
		IM.coin().setCount(coins);
		LayerGame game = LevelPlay.openLevel(host, 11);
		// One-element holder, so the polling lambda can hand back the dialog it finds; a lambda
		// can capture only effectively final locals.
		DialogStart[] start = new DialogStart[1];
		assertTrue("the start dialog shows", host.framesUntil(() -> (start[0] = host.dialog(game, DialogStart.class)) != null, 300));
		host.frames(60);
		// The first entry of boxArray is taken to be the lightning box.
		host.tap((Actor) ((Array<?>) Host.field(start[0], "boxArray")).first());
		DialogPropBuy[] buy = new DialogPropBuy[1];
		assertTrue("the buy dialog shows", host.framesUntil(() -> (buy[0] = host.dialog(game, DialogPropBuy.class)) != null, 120));
		host.frames(60);
		return buy[0];
	}

	/** The price button: the dialog box's child that takes clicks, other than the close button. */
	static Actor priceButton(DialogPropBuy buy) {
		Group box = (Group) Host.field(buy, "dialogBox");
		Actor close = (Actor) Host.field(box, "btnClose");
		Actor found = null;
		// Any child with at least one listener qualifies, and a later one replaces an earlier one,
		// so the last clickable child other than close is returned.
		for (Actor a : box.getChildren())
			if (a != close && a.getListeners().size > 0)
				found = a;
		assertNotNull(found);
		return found;
	}

	@Test
	public void coinsBuyThreeLightningBalls() {
		Host.passedLevels(10);
		Host host = new Host();
		DialogPropBuy buy = openBuyDialog(host, 3000);

		host.tap(priceButton(buy));
		host.frames(30);
		// 3000 - 1350 = 1650 left.
		assertEquals("the price (1350) is paid", 3000 - 1350, IM.getCoin());
		assertEquals("three are bought", 3, TypeItem.SP1_LightningBall.getCount());
	}

	@Test
	public void tooFewCoinsOpenTheShop() {
		Host.passedLevels(10);
		Host host = new Host();
		DialogPropBuy buy = openBuyDialog(host, 1000);

		host.tap(priceButton(buy));
		// The shop is looked for among the dialogs of the current game layer.
		assertTrue("the coin shop shows", host.framesUntil(() -> host.dialog(host.layer("LayerGame"), DialogLuckyShop.class) != null, 120));
		assertEquals(1000, IM.getCoin());
		assertEquals(0, TypeItem.SP1_LightningBall.getCount());
	}
}
