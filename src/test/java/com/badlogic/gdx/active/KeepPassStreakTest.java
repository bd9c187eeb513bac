package com.badlogic.gdx.active;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.UIStatus;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job E8: past level 11 the start dialog of a level shows the keep-pass streak box; a tap opens its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KeepPassStreakTest {

	@Test
	public void startDialogShowsTheStreakBoxThatOpensItsDialog() {
		ActiveSupport.passLevels(11);
		Host host = ActiveSupport.toMap();
		Actor map = host.layer("LayerMain");
		assertTrue("level 12 shows on the map", host.framesUntil(() -> ActiveSupport.levelButton((Group) map, 12) != null, 300));

		assertTrue("a tap reaches level 12", ActiveSupport.tapOnMap(host, ActiveSupport.levelButton((Group) map, 12), 1500));
		assertTrue("the game layer opens", host.framesUntil(() -> host.shows("LayerGame"), 600));
		assertTrue("the start dialog shows the streak box", host.framesUntil(() -> ActiveSupport.find(host, "DropBoxActiveKeepPass") != null, 600));
		BaseDialog start = (BaseDialog) ActiveSupport.find(host, "DialogStart");
		assertTrue("the start dialog has shown", host.framesUntil(() -> start.getDialogStatus() == UIStatus.Showed, 300));
		Actor box = ActiveSupport.find(host, "DropBoxActiveKeepPass");
		assertTrue("a tap reaches the streak box", host.framesUntil(() -> Host.reachable(box), 300));
		// the box slides into place: tap once it stands still
		Vector2[] at = { new Vector2(-1, -1) };
		host.framesUntil(() -> {
			Vector2 p = box.localToStageCoordinates(new Vector2());
			boolean still = p.epsilonEquals(at[0], 0.5f) && box.getActions().size == 0;
			at[0] = p;
			return still;
		}, 300);
		host.tap(box);
		assertTrue("the keep-pass dialog opens", host.framesUntil(() -> ActiveSupport.find(host, "DialogActiveKeepPass") != null, 120));
	}
}
