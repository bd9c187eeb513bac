package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableDataService;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The star turntable, next after the golden jar in its rotation, opens with its tip; its map button opens the turntable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StarTurntableTest {

	@Test
	public void turntableTipThenTurntableFromTheMapButton() {
		ActiveSupport.passLevels(25);
		// the rotation of group 2 (golden jar, star turntable) stands at the turntable
		Host.prefs(".MBLitActive").edit().putInt("timeService_index2", 1).commit();
		// five stars saved from earlier wins (clover_starAmount)
		Host.prefs(".MBLitActive").edit().putInt("clover_starAmount", 5).commit();
		long before = System.currentTimeMillis();
		Host host = new Host();
		host.toMap();

		Actor hint = ActiveSupport.waitFor(host, "StarTurntableTipDialog", 1500);
		assertNotNull("the star turntable hint pops on the map", hint);
		assertEquals("ongoing", 1, Host.prefs(".MBLitActive").getInt("clover_activeState", -1));
		assertTrue("the turntable runs on", Host.prefs(".MBLitActive").getLong("clover_activeEndTime", 0) > before);

		assertTrue("the hint closes", ActiveSupport.close(host, hint));
		Actor btn = ActiveSupport.waitFor(host, "StarTurntableBtn", 300);
		assertNotNull("the star turntable button shows on the map", btn);
		assertTrue("a tap reaches the star turntable button", ActiveSupport.tapOnMap(host, btn, 900));
		Actor dialog = ActiveSupport.waitFor(host, "StarTurnTableDialog", 120);
		assertNotNull("the star turntable dialog opens", dialog);

		// the first spin is free: the wheel turns, the slot's reward is claimed and that slot is saved as claimed
		host.framesUntil(() -> Host.button((Group) dialog, S.free) != null, 120);
		Btn spin = Host.button((Group) dialog, S.free);
		assertNotNull("the spin button says free", spin);
		assertTrue(host.framesUntil(() -> Host.reachable(spin), 120));
		host.tap(spin);
		host.framesUntil(() -> ActiveSupport.claimDialog(host) != null, 600);
		BaseDialog claim = (BaseDialog) ActiveSupport.claimDialog(host);
		assertNotNull("the reward of the slot is shown", claim);
		assertTrue("the reward is taken", ActiveSupport.collect(host, claim));
		assertTrue("one slot is saved as claimed", host.framesUntil(() -> claimedSlots() == 1, 300));
		assertEquals("the free spin cost none of the stars", 5, StarTurntableDataService.getInstance().getStarAmount());
	}

	static int claimedSlots() {
		int n = 0;
		for (String key : Host.prefs(".MBLitActive").getAll().keySet())
			if (key.startsWith("clover_claimed_") && Host.prefs(".MBLitActive").getBoolean(key, false))
				n++;
		return n;
	}
}
