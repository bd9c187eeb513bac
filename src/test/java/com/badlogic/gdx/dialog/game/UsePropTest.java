/*
 * Plays level 3 with two thunders stocked through the saved prefs, then taps the thunder button.
 * Afterwards one thunder must remain in stock and useTools must record one use under thunder's
 * type id. The score must also rise within 300 frames as balls are destroyed.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.game.ui.BtnItem;
import com.badlogic.gdx.mgr.GameM;
import com.bellelio.marble.blast.lite.Host;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In play, a tap on the thunder prop uses one from stock and destroys balls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UsePropTest {

	@Test
	public void thunderFromStockIsUsed() {
		Host.passedLevels(2);
		// two thunders in stock, as a purchase leaves them (.MBLitpack, item 4)
		Host.prefs(".MBLitpack").edit().putInt("I" + TypeItem.GP1_Thunder.getTypeId(), 2).commit();
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));
		// Index 1 of the prop buttons is expected to be thunder. The next line asserts this, so a
		// reordered bar fails here rather than at the tap.
		BtnItem thunder = GameM.ui().dataBox().getBtnItems()[1];
		assertEquals(TypeItem.GP1_Thunder, thunder.itemType);
		// Waits until the button can be reached; the result is not asserted.
		p.host.framesUntil(() -> Host.reachable(thunder), 300);
		// Score before the tap; any later rise shows the thunder destroyed balls.
		float score = GameM.gameData().ingameData.score;

		p.host.tap(thunder);
		// 2 stocked minus 1 used leaves 1.
		assertEquals("one thunder used from stock", 1, TypeItem.GP1_Thunder.getCount());
		Map<?, ?> used = (Map<?, ?>) Host.field(GameM.gameData().ststLevelData, "useTools");
		assertEquals("the use is recorded", 1, used.get(TypeItem.GP1_Thunder.getTypeId()));
		assertTrue("balls are destroyed: points scored", p.host.framesUntil(() -> GameM.gameData().ingameData.score > score, 300));
	}
}
