/*
 * Marks levels 1 to 4 passed before the game starts, then reaches the map and waits until level
 * 5's button can be tapped. It drags the map left and back right with raw motion events through
 * the view. A changed scroll offset is checked, then level 5 is awaited again and tapped. The test
 * confirms that the game layer opened for level 5.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player scrolls the level map and taps a level, which opens the game layer for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OpenLevelTest {
	/** A player's swipe across the view, in screen pixels, over some frames. */
	static void drag(Host host, float x0, float y, float x1) {
		// All events of the gesture share this down time, while each later event takes the current
		// time.
		long t = SystemClock.uptimeMillis();
		host.motion(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		host.frame();
		// Ten moves split the drag evenly: from 900 to 300 each step is 60 px, so the moves run
		// 840, 780 and on to 300.
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			host.motion(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y, 0));
			host.frame();
		}
		host.motion(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y, 0));
		// The pane gets 30 frames after release before its scroll offset is read.
		host.frames(30);
	}

	@Test
	public void scrollTheMapAndOpenALevel() {
		// Writes lv_1 to lv_4 into .MBLitmainlevel before Host builds the activity.
		Host.passedLevels(4);
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		assertTrue("level 5 shows on the map", host.framesUntil(() -> Host.levelButton(map, 5) != null && Host.reachable(Host.levelButton(map, 5)), 300));

		ScrollPane scroll = (ScrollPane) Host.field(map, "scrollBox");
		float before = scroll.getScrollX();
		drag(host, 900, 360, 300);
		// With a delta of 1, this passes only if scrollX moved by more than one unit.
		assertNotEquals("the map scrolled", before, scroll.getScrollX(), 1f);
		drag(host, 300, 360, 1000);
		assertTrue("level 5 shows again", host.framesUntil(() -> Host.levelButton(map, 5) != null && Host.reachable(Host.levelButton(map, 5)), 120));

		host.tap(Host.levelButton(map, 5));
		assertTrue("the game layer opens", host.framesUntil(() -> host.shows("LayerGame"), 600));
		// The level config must carry the tapped level's id, 5.
		assertEquals(5, GameM.levelConfig().levelId);
	}
}
