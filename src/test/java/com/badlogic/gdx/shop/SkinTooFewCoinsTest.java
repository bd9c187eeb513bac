/*
 * Gives the player 2999 coins, opens the skin shop from the map and taps the card whose config id
 * is 7. It then checks that the tip shows and that the balance and the skin preferences are
 * unchanged.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.shooterskin.DialogSkinShop;
import com.badlogic.gdx.game.shooterskin.ShooterSkinButton;
import com.badlogic.gdx.game.shooterskin.ShooterSkinConfig;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The skin shop's coin rule: with fewer coins than the skin costs (2999 of 3000), a tap on it only says
 * more coins are needed; nothing is paid, unlocked or chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SkinTooFewCoinsTest {

	@Test
	public void skinIsNotSoldForTooFewCoins() {
		Host.coins(2999);
		Host host = new Host();
		LayerMain map = host.toMap();

		Shop.tap(host, map.getBtnZoneTopRight().getBtn(ShooterSkinButton.class));
		assertTrue("the skin shop opens", host.framesUntil(() -> host.dialog(map, DialogSkinShop.class) != null, 120));
		// Unlike SkinShopTest.card, this loop has no break and keeps the last matching card; card
		// stays null when no card has id 7.
		Group card = null;
		for (Group g : Host.findAll(host.dialog(map, DialogSkinShop.class), Group.class))
			if (g.getClass().getSimpleName().equals("SkinCard") && ((ShooterSkinConfig) Host.field(g, "config")).id == 7)
				card = g;

		Shop.tap(host, card);
		host.frames(10);
		assertTrue("the player is told", Shop.shownTip(host, S.needMoreCoin));
		// 2999 is one coin below the 3000 price, the case closest to the boundary, and the balance
		// must stay exactly where it was set.
		assertEquals("nothing paid", 2999, IM.getCoin());
		assertFalse("not owned", Host.prefs(".MBLitGuide").getBoolean("ShooterOwn_7", false));
		// 0 is the read default, so this holds whether the key is absent or saved as 0.
		assertEquals("the default skin stays", 0, Host.prefs(".MBLitGuide").getInt("ShooterSkinId", 0));
	}
}
