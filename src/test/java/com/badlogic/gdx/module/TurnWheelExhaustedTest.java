/*
 * Seeds today's stored spin count at six and opens the lucky wheel from the map. It checks that
 * the exhausted text shows and the spin button reads zero of DAY_SPIN_COUNT. A tap must only raise
 * the come-back-tomorrow text: after 180 frames there is no claim dialog and the count still
 * equals the limit.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.ClaimDialog;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.turn.BtnTurn;
import com.badlogic.gdx.module.turn.TurnDialog;
import com.badlogic.gdx.module.turn.TurnService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The day's limit: after six spins today the wheel says so and a tap plays no ad and spins nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TurnWheelExhaustedTest {

	@Test
	public void noSpinAfterSixToday() {
		// Eleven passed levels, so the map offers the wheel button.
		Host.passedLevels(11);
		// six spins today, as TurnService keeps them (.MBLitpack); offline the day is the device's
		Host.prefs(".MBLitpack").edit().putInt("TurnFrequency", 6).putLong("TurnValidDay", System.currentTimeMillis()).commit();
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btnTurn = map.getBtnZoneTopRight().getBtn(BtnTurn.class);
		assertTrue(host.waitReachable(btnTurn, 300));
		host.tap(btnTurn);
		assertTrue(host.framesUntil(() -> host.dialog(map, TurnDialog.class) != null, 120));
		TurnDialog wheel = host.dialog(map, TurnDialog.class);
		assertTrue("the wheel says the day is used up", Host.label(wheel, S.turnExhausted) != null);
		// The label is S.free, a space, then spins left over the limit; with a limit of 6 and none
		// left it reads 0/6.
		Actor spin = Host.button(wheel, S.free + " 0/" + TurnService.DAY_SPIN_COUNT);
		assertNotNull(spin);
		assertTrue(host.waitReachable(spin, 300));

		host.tap(spin);
		// Looked up from the stage root rather than the wheel, since the message is not required
		// to sit inside the dialog.
		assertNotNull("come back tomorrow", Host.label(host.stage().getRoot(), S.turnAgainTomorrow));
		// 180 frames let any spin or prize run its course before the absence of a claim dialog is
		// checked.
		host.frames(180);
		assertNull("no prize", host.dialog(map, ClaimDialog.class));
		assertEquals(TurnService.DAY_SPIN_COUNT, TurnService.getInstance().getSpinCountToday());
	}
}
