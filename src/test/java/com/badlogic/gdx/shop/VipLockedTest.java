/*
 * Sets 17 passed levels and taps the VIP button. It then checks that the floating tip names level
 * 18 and that no VIP dialog opened.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.vip.VipBtn;
import com.badlogic.gdx.module.vip.VipDialog;
import com.badlogic.gdx.util.StringUtil;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VIP gate: before level 18 is passed the VIP button only says which level opens VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VipLockedTest {

	@Test
	public void vipStaysClosedBeforeLevel18() {
		Host.passedLevels(17);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 60);

		Shop.tap(host, map.getBtnZoneBottomRight().getBtn(VipBtn.class));
		host.frames(10);
		// The expected text is S.needPassLevel_$s formatted with 18, and Shop.shownTip matches it
		// against the stage's labels.
		assertTrue("the player is told", Shop.shownTip(host, StringUtil.format(S.needPassLevel_$s, 18)));
		// More frames run before the check, so a dialog that opened late would still be seen.
		host.frames(30);
		assertNull("no VIP dialog", host.dialog(map, VipDialog.class));
	}
}
