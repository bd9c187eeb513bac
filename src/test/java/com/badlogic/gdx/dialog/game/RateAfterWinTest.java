/*
 * After a win on level 8, the rate-us dialog must follow the victory dialog and save its show
 * time. Its rate button must then set isRate in the "setting" preferences and start a store view
 * intent. The image helper finds that button by its drawable, since the test reaches it as a plain
 * Image inside the dialog.
 */
package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.dialog.DialogRateUs;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After winning level 8 the game asks for a rating; Rate opens the store page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RateAfterWinTest {

	/**
	 * Depth-first search of an actor tree for the first Image whose drawable is the very object
	 * RM.drawable(path) returns. It compares by identity, not equality, so RM must return the same
	 * drawable object for a path. Returns null when nothing matches.
	 */
	static Image image(Actor a, String path) {
		if (a instanceof Image && ((Image) a).getDrawable() == RM.drawable(path))
			return (Image) a;
		// Children are searched in order, so the first match in tree order wins.
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				Image i = image(c, path);
				if (i != null)
					return i;
			}
		return null;
	}

	@Test
	public void rateAfterAWinOpensTheStore() {
		Host.passedLevels(7);
		// level 8 as an earlier server update left it: a short chain
		Host.netLevels(8);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 8 is in play", p.playLevel(8));

		assertNotNull("the victory dialog shows", p.clearTheTrack());
		DialogRateUs rate = p.waitDialog(DialogRateUs.class, 600);
		assertNotNull("the rate dialog shows", rate);
		// The show time is read from the game's own preferences, while the rating flag below is
		// read from the app's "setting" SharedPreferences, so two stores are checked.
		assertTrue("its time is saved", MainGame.instance.getMyPreferences().getLong("rateLastShowTime", 0) > 0);

		p.host.tap(image(rate, "images/ui/rate/rate-anniu2.png"));
		SharedPreferences setting = p.host.app.getSharedPreferences("setting", 0);
		assertTrue("rated", setting.getBoolean("isRate", false));
		// Robolectric records started activities instead of launching them. The next one must be a
		// VIEW intent whose data begins with the market details URI.
		Intent store = shadowOf(p.host.app).getNextStartedActivity();
		assertNotNull("the store opens", store);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id="));
	}
}
