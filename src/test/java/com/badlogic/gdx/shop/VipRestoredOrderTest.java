package com.badlogic.gdx.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.ClaimDialog;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.LLU;
import com.bellelio.marble.blast.lite.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A restored order: a week's VIP that was paid but not delivered (kept as unsent, IPYUNOID)
 * is delivered on the map: its rewards are shown, VIP is on, the player is a buyer and the delivery
 * is reported as vip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VipRestoredOrderTest {

	@Test
	public void restoredVipOrderMakesAVipBuyer() {
		Host.passedLevels(18);
		Host.prefs("IPYUNOID").edit().putString("GPA.3300-0002", "mbl_vip_799").commit();
		// the game's own log, where its reports are written
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		LLU.streamDebug = new PrintStream(log, true);
		Host host = new Host();
		LayerMain map = host.toMap();

		assertTrue("the restored order's rewards show", host.framesUntil(() -> host.dialog(map, ClaimDialog.class) != null, 600));
		Shop.tap(host, (Actor) Host.field(host.dialog(map, ClaimDialog.class), "btnClaim"));
		assertTrue(host.framesUntil(() -> host.dialog(map, ClaimDialog.class) == null, 120));
		assertTrue("VIP is on", VipService.getInstance().isVip());
		assertTrue("the player is a buyer", Host.prefs("setting").getBoolean("isBuyer", false));
		assertTrue("the delivery is reported as vip", log.toString().lines().anyMatch(l -> l.contains("upload[DELIVE]") && l.contains("type=vip")));
		assertFalse("not as an unknown product", log.toString().contains("type=unset"));
	}
}
