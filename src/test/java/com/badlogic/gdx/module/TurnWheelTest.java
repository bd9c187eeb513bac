package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** Job D2: past level 11 the wheel button opens the lucky wheel; a spin (after its ad) counts and brings the first gift nearer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TurnWheelTest {

	@Test
	public void aSpinAfterItsAdIsCounted() {
		Player.passedLevels(11);
		Host host = Player.toMap();
		LayerMain map = Player.map(host);
		Player.closePopUps(host, 150);
		Actor btnTurn = map.getBtnZoneTopRight().getBtn(BtnTurn.class);
		assertTrue(Player.waitReachable(host, btnTurn, 300));

		host.tap(btnTurn);
		assertTrue("the wheel opens", host.framesUntil(() -> Player.dialog(host, map, TurnDialog.class) != null, 120));
		TurnDialog wheel = Player.dialog(host, map, TurnDialog.class);
		String free = S.free + " " + TurnService.DAY_SPIN_COUNT + "/" + TurnService.DAY_SPIN_COUNT;
		Actor spin = Player.button(wheel, free);
		assertNotNull(spin);
		assertTrue(Player.waitReachable(host, spin, 300));
		host.tap(spin);

		// a coin prize flies to the coin box by itself, any other prize waits for OK
		assertTrue("the prize shows", host.framesUntil(() -> TurnService.getInstance().getSpinCountToday() == 1
				|| Player.dialog(host, map, ClaimDialog.class) != null, 600));
		ClaimDialog prize = Player.dialog(host, map, ClaimDialog.class);
		if (prize != null) {
			Actor ok = Player.button(prize, S.ok);
			assertTrue(Player.waitReachable(host, ok, 300));
			host.tap(ok);
		}
		assertTrue("the spin is counted", host.framesUntil(() -> TurnService.getInstance().getSpinCountToday() == 1, 300));
		assertEquals(1, Player.prefs(".MBLitpack").getInt("TurnFrequency", 0));
		assertEquals("two spins to the first gift", 2, TurnService.getInstance().getD_Value());
		assertNotNull("the button counts down", Player.button(wheel, S.free + " " + (TurnService.DAY_SPIN_COUNT - 1) + "/" + TurnService.DAY_SPIN_COUNT));
	}
}
