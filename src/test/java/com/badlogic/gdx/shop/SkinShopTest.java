package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The skin button opens the skin shop; a tap on the 3000-coin skin (id 7) pays for it,
 * unlocks it and makes it the shooter's skin. A tap on the video skin (id 3) one video short plays
 * the last video, which unlocks it; its card can then be tapped to choose it, within the 30 s
 * video cooldown. (One case: the map and its dialogs are kept in statics, which a second case in
 * this JVM would find.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SkinShopTest {

	/** The shop's card of skin id. */
	static Group card(DialogSkinShop shop, int id) {
		for (Group g : Host.findAll(shop, Group.class))
			if (g.getClass().getSimpleName().equals("SkinCard") && ((ShooterSkinConfig) Host.field(g, "config")).id == id)
				return g;
		throw new AssertionError("skin " + id + " is not offered");
	}

	@Test
	public void coinAndVideoSkinsAreUnlockedAndChosen() {
		Host.coins(5000);
		// skin 3 takes 20 videos, which PayM banks in ADPay (ADC_<sku>): 19 watched
		Host.prefs(".MBLitADPay").edit().putInt("ADC_ad_stskin_3", 19).commit();
		Host host = new Host();
		LayerMain map = host.toMap();

		Shop.tap(host, map.getBtnZoneTopRight().getBtn(ShooterSkinButton.class));
		assertTrue("the skin shop opens", host.framesUntil(() -> host.dialog(map, DialogSkinShop.class) != null, 120));
		DialogSkinShop shop = host.dialog(map, DialogSkinShop.class);

		Shop.tap(host, card(shop, 7));
		host.frames(10);
		assertEquals("3000 coins paid", 2000, IM.getCoin());
		assertTrue("skin 7 is owned", Host.prefs(".MBLitGuide").getBoolean("ShooterOwn_7", false));
		assertEquals("and chosen", 7, Host.prefs(".MBLitGuide").getInt("ShooterSkinId", 0));

		Shop.tap(host, card(shop, 3));
		assertTrue("the last video unlocks skin 3", host.framesUntil(() -> Host.prefs(".MBLitGuide").getBoolean("ShooterOwn_3", false), 300));
		host.frames(30);
		host.tap(card(shop, 3));
		host.frames(10);
		assertEquals("a tap on its card chooses it, in the video cooldown", 3, Host.prefs(".MBLitGuide").getInt("ShooterSkinId", 0));
	}
}
