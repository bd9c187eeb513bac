/*
 * Plays level 3 as a player past nine levels and waits up to 3600 frames for the UI's freeHelpItem
 * box to appear. Once the box has grown, the test taps it. Exactly one prop use must then be
 * recorded in ststLevelData's useTools, while the combined stock of thunder, bomb and meteorite
 * stays the same.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.game.actor.AdItemHelpBox;
import com.badlogic.gdx.mgr.GameM;
import com.bellelio.marble.blast.lite.Host;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad branch: past level 9, balls near the end bring the video prop box; watching it uses a random prop for free. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UsePropByAdTest {

	@Test
	public void theVideoPropBoxUsesAFreeProp() {
		// a player who has passed the first nine levels
		Host.passedLevels(9);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));
		// Stock before the tap. The three are summed at the end, so a free prop of any kind must
		// leave the total unchanged.
		int thunders = TypeItem.GP1_Thunder.getCount(), bombs = TypeItem.GP2_Bomb.getCount(), meteorites = TypeItem.GP3_Meteorolite.getCount();

		p.host.framesUntil(() -> Host.field(GameM.ui(), "freeHelpItem") != null, 3600);
		AdItemHelpBox box = (AdItemHelpBox) Host.field(GameM.ui(), "freeHelpItem");
		assertNotNull("the video prop box shows as the balls near the end", box);
		// The tap waits until the box's x scale reaches 0.8, so it lands on a box that has grown
		// in.
		p.host.framesUntil(() -> box.getScaleX() >= 0.8f, 60);
		p.host.tap(box);

		Map<?, ?> used = (Map<?, ?>) Host.field(GameM.gameData().ststLevelData, "useTools");
		// useTools is polled for up to 120 frames until it holds an entry.
		p.host.framesUntil(() -> !used.isEmpty(), 120);
		assertEquals("one prop used", 1, used.size());
		// Any one of the ids 4, 5 and 6 is accepted, since the prop is picked at random.
		assertTrue("a thunder, bomb or meteorite", used.containsKey(4) || used.containsKey(5) || used.containsKey(6));
		assertEquals("no stock spent", thunders + bombs + meteorites,
				TypeItem.GP1_Thunder.getCount() + TypeItem.GP2_Bomb.getCount() + TypeItem.GP3_Meteorolite.getCount());
	}
}
