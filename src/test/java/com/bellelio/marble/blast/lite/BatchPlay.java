package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.ai.editortest.EditorTestM;
import com.badlogic.gdx.ai.editortest.EditorTestScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Batch play, the level editor's test run (README: mvn -B test -Dtest=BatchPlay): GameActivity
 * under Robolectric with the host's part; then the desktop launcher's part (EditorTestScreen,
 * which looks for editortester.jar) and the editor's (EditorStandIn as EditorTestM.helper with
 * -Dgames= (2), -Dspeed= (5), -Ddraw= (false); level -Dlevel= (1); the test started through
 * EditorTestM), and frames until testEnd or the frame limit (-Dframes=, 20000). Not a *Test
 * class, so plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BatchPlay {

	@Test
	public void batchPlay() {
		EditorStandIn editor = new EditorStandIn(Integer.getInteger("games", 2), Integer.getInteger("speed", 5),
				Boolean.getBoolean("draw"));
		run(new Host(), editor, Integer.getInteger("level", 1), Integer.getInteger("frames", 20000));
		assertNotNull("the test ends", editor.end);
		assertEquals(editor.games, editor.records.size());
	}

	/** The launcher shows EditorTestScreen; the editor sets the level and itself and starts the test; frames until testEnd. */
	public static void run(Host host, EditorStandIn editor, int level, int limit) {
		MainGame.instance.setScreen(new EditorTestScreen());
		EditorTestM.testLevelNum = level;
		EditorTestM.helper = editor;
		EditorStandIn.say("level " + level + ", " + editor.games + " games, speed " + editor.speed + ", drawing " + editor.draw);
		EditorTestM.startTestOtherThread();
		host.framesUntil(() -> editor.end != null, limit);
		EditorStandIn.say(editor.end != null ? "testEnd after " + host.frames + " frames" : "no testEnd in " + host.frames + " frames");
	}
}
