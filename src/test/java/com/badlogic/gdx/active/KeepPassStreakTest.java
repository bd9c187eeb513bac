/*
 * Wins level 12 from a save of 11 passed levels and checks that the streak counter in .MBLitNLocal
 * rose to 1. It then finds the streak box on the victory dialog, waits until the box stops moving,
 * taps it, and expects the keep-pass dialog.
 */
package com.badlogic.gdx.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past level 11 a win raises the keep-pass streak, which the victory dialog's streak box shows; a tap opens its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KeepPassStreakTest {

	@Test
	public void aWinRaisesTheStreakShownOnTheVictoryDialog() {
		ActiveSupport.passLevels(11);
		Host.netLevels(12);
		Host host = new Host();
		host.toMap();

		DialogVictory victory = ActiveSupport.winLevel(host, 12);
		assertNotNull("level 12 is won", victory);
		assertEquals("the streak rose to 1", 1, Host.prefs(".MBLitNLocal").getInt("LOCAL_FEV_KEEPAS_0_Pow", 0));
		Actor box = Host.find(victory, "DropBoxActiveKeepPass");
		assertNotNull("the victory dialog shows the streak box", box);
		// the box slides into place: tap once it stands still
		Vector2[] at = { new Vector2(-1, -1) };
		host.framesUntil(() -> {
			Vector2 p = box.localToStageCoordinates(new Vector2());
			// Still means within 0.5 stage units of the previous frame's position with no actions
			// left. For example, x of 400.2 then 400.5 passes, while 380 then 400 does not.
			boolean still = p.epsilonEquals(at[0], 0.5f) && box.getActions().size == 0;
			at[0] = p;
			return still;
		}, 300);
		assertTrue("a tap reaches the streak box", host.framesUntil(() -> Host.reachable(box), 300));
		// Tapped whether or not the wait above ended in time. The next wait then decides the
		// result.
		host.tap(box);
		assertTrue("the keep-pass dialog opens", host.framesUntil(() -> Host.find(host.stage().getRoot(), "DialogActiveKeepPass") != null, 120));
	}
}
