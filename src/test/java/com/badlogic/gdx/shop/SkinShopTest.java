package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * Job C5: the skin button opens the skin shop; a tap on the 3000-coin skin (id 7) pays for it,
 * unlocks it and makes it the shooter's skin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SkinShopTest {

	@Test
	public void coinSkinIsBoughtAndChosen() {
		Host.coins(5000);
		Host host = new Host();
		LayerMain map = host.toMap();

		Shop.tap(host, map.getBtnZoneTopRight().getBtn(ShooterSkinButton.class));
		assertTrue("the skin shop opens", host.framesUntil(() -> host.dialog(map, DialogSkinShop.class) != null, 120));
		Group card = null;
		for (Group g : Host.findAll(host.dialog(map, DialogSkinShop.class), Group.class))
			if (g.getClass().getSimpleName().equals("SkinCard") && ((ShooterSkinConfig) Host.field(g, "config")).id == 7)
				card = g;
		assertNotNull("skin 7 is offered", card);

		Shop.tap(host, card);
		host.frames(10);
		assertEquals("3000 coins paid", 2000, IM.getCoin());
		assertTrue("skin 7 is owned", Host.prefs(".MBLitGuide").getBoolean("ShooterOwn_7", false));
		assertEquals("and chosen", 7, Host.prefs(".MBLitGuide").getInt("ShooterSkinId", 0));
	}
}
