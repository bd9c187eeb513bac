/*
 * From a save of 20 passed levels, waits for the golden pass hint on the map and checks the pass's
 * stored state and end time. It then closes the hint and opens the pass dialog from its map
 * button. Last, it claims the first free card and checks that its claimed flag is saved and that
 * 50 coins were added.
 */
package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past level 15 the golden pass opens with its hint; its map button opens the pass dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GoldenPassTest {

	@Test
	public void passHintThenPassDialogFromTheMapButton() {
		ActiveSupport.passLevels(20);
		// Lower bound for the stored end time, which must be at least 15 * 86400000 ms, or 15
		// days, after this moment.
		long before = System.currentTimeMillis();
		Host host = new Host();
		host.toMap();

		// While waiting, waitFor closes with the back key any fully shown dialog that comes first,
		// so this bound must also cover those.
		Actor hint = ActiveSupport.waitFor(host, "PassHint", 1500);
		assertNotNull("the golden pass hint pops on the map", hint);
		assertEquals("ongoing", 1, Host.prefs(".MBLitActive").getInt("goldenPass_state", -1));
		assertTrue("the pass runs 15 days", Host.prefs(".MBLitActive").getLong("goldenPass_endTime", 0) >= before + 15 * 86400000L);

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "PassBtn", 300);
		assertNotNull("the golden pass button shows on the map", btn);
		assertTrue("a tap reaches the golden pass button", ActiveSupport.tapOnMap(host, btn, 900));
		Actor dialog = ActiveSupport.waitFor(host, "PassDialog", 120);
		assertNotNull("the golden pass dialog opens", dialog);

		// the free card of the first pass level can be claimed at once: 50 coins, and the card is saved as claimed
		Btn claim = Host.button((Group) dialog, S.claim);
		assertNotNull("a free card offers its claim", claim);
		assertTrue(host.framesUntil(() -> Host.reachable(claim), 120));
		// Read right before the tap, so the 50-coin check counts only this card.
		int coins = IM.getCoin();
		host.tap(claim);
		assertTrue("the reward is shown", host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 300));
		assertTrue("the reward is taken", ActiveSupport.collect(host, ActiveSupport.claimDialog(host)));
		// Polled for up to 300 frames, so the check does not depend on the flag being written in
		// the same frame the claim dialog hides.
		assertTrue("the card is saved as claimed", host.framesUntil(() -> Host.prefs(".MBLitActive").getBoolean("goldenPass_claimMap_1000", false), 300));
		assertEquals("50 coins", coins + 50, IM.getCoin());
	}
}
