/*
 * Runs BatchPlay with an editor object for two games, then checks what each game hands to
 * oneGameDone and what testEnd receives. The subclass records the layer's shot count as each game
 * is handed on, so each game's shot entries can be matched against the shots it fired.
 */
package com.badlogic.gdx.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ai.editortest.data.EditorTestData;
import com.badlogic.gdx.mgr.GameM;
import com.bellelio.marble.blast.lite.BatchPlay;
import com.bellelio.marble.blast.lite.EditorStandIn;
import com.bellelio.marble.blast.lite.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's batch test plays level 1 twice by itself (EditorTestScreen, EditorTestM,
 * LayerEditorTestGame, auto-play); each game's record reaches the editor with its result and one
 * shot entry per shot the game fired, then the whole record reaches testEnd.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BatchPlayTest {

	@Test
	public void twoGamesRunToTestEnd() {
		List<Integer> fired = new ArrayList<>();
		EditorStandIn editor = new EditorStandIn(2, 5, false) {
			@Override
			public void oneGameDone(EditorTestData.OneGameData d) {
				// This is read at the moment the game is handed on, so fired.get(i) lines up with
				// records.get(i).
				fired.add(GameM.layerGame().getGameData().recordData.shootCount);
				super.oneGameDone(d);
			}
		};
		BatchPlay.run(new Host(), editor, 1, 3000);

		assertNotNull("testEnd is called", editor.end);
		assertEquals("the test's record holds the two games handed on", editor.records, editor.end.gameDatas);
		for (int i = 0; i < 2; i++) {
			EditorTestData.OneGameData d = editor.records.get(i);
			// A gameResult of 0 counts as no result.
			assertNotEquals("game " + i + " has a result", 0, d.gameResult);
			assertTrue("game " + i + " took time", d.gameTimeSecond > 0);
			assertTrue("game " + i + " fired", fired.get(i) > 0);
			int colourShots = 0;
			// Only entries whose first value is zero or more are counted as shots; entries with a
			// negative first value are left out of the match.
			for (int[] shot : d.shootData.shootCounts)
				if (shot[0] >= 0)
					colourShots++;
			assertEquals("game " + i + " records each shot once", (int) fired.get(i), colourShots);
		}
	}
}
