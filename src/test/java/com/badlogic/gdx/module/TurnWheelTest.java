/*
 * Opens the lucky wheel with eleven levels passed and nothing spun yet. It records every item
 * count, taps the free spin and waits for the prize. It then finds the slot the pointer stopped on
 * from their rotations and checks that exactly that slot's reward was added. Finally the stored
 * and in-memory spin counts must be 1, and the button and the gift countdown must each have moved
 * on by one.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.ClaimDialog;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.turn.BtnTurn;
import com.badlogic.gdx.module.turn.TurnDialog;
import com.badlogic.gdx.module.turn.TurnService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past level 11 the wheel button opens the lucky wheel; a spin (after its ad) counts and brings the first gift nearer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TurnWheelTest {

	@Test
	public void aSpinAfterItsAdIsCounted() {
		Host.passedLevels(11);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btnTurn = map.getBtnZoneTopRight().getBtn(BtnTurn.class);
		assertTrue(host.waitReachable(btnTurn, 300));

		host.tap(btnTurn);
		assertTrue("the wheel opens", host.framesUntil(() -> host.dialog(map, TurnDialog.class) != null, 120));
		TurnDialog wheel = host.dialog(map, TurnDialog.class);
		// With nothing spun, the button shows the full count, for example S.free + " 6/6" if
		// DAY_SPIN_COUNT is 6.
		String free = S.free + " " + TurnService.DAY_SPIN_COUNT + "/" + TurnService.DAY_SPIN_COUNT;
		Actor spin = Host.button(wheel, free);
		assertNotNull(spin);
		assertTrue(host.waitReachable(spin, 300));
		// Every item's count before the spin, so the gain can be checked for whichever prize is
		// won.
		Map<TypeItem, Integer> had = new HashMap<>();
		for (TypeItem item : TypeItem.values())
			had.put(item, item.getCount());
		host.tap(spin);

		// a coin prize flies to the coin box by itself, any other prize waits for OK
		assertTrue("the prize shows", host.framesUntil(() -> TurnService.getInstance().getSpinCountToday() == 1
				|| host.dialog(map, ClaimDialog.class) != null, 600));
		ClaimDialog prize = host.dialog(map, ClaimDialog.class);
		if (prize != null) {
			Actor ok = Host.button(prize, S.ok);
			assertTrue(host.waitReachable(ok, 300));
			host.tap(ok);
		}
		// A second wait, because after OK closes the claim dialog the count may take more frames
		// to reach 1.
		assertTrue("the spin is counted", host.framesUntil(() -> TurnService.getInstance().getSpinCountToday() == 1, 300));
		// the prize is the slot the pointer stopped on
		float stop = ((Actor) Host.field(wheel, "pointer")).getRotation();
		ItemData won = null;
		for (Object slot : (Object[]) Host.field(wheel, "items"))
			if (slot != null && Math.abs(((((Actor) slot).getRotation() - stop) % 360 + 360) % 360) < 1)
				won = (ItemData) Host.field(Host.field(slot, "data"), "reward");
		assertNotNull("the pointer stops on a slot", won);
		// The won item's count now must equal its count before the spin plus the reward's count.
		assertEquals("the player gets that slot's prize", had.get(won.getItem()) + won.getCount(), won.getItem().getCount());
		assertEquals(1, Host.prefs(".MBLitpack").getInt("TurnFrequency", 0));
		assertEquals("two spins to the first gift", 2, TurnService.getInstance().getD_Value());
		// The label drops by one, for example to 5/6 with a limit of 6.
		assertNotNull("the button counts down", Host.button(wheel, S.free + " " + (TurnService.DAY_SPIN_COUNT - 1) + "/" + TurnService.DAY_SPIN_COUNT));
	}
}
