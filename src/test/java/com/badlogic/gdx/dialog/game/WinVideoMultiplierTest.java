package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job B10, the turntable: a video multiplies the coins of a new level by the pointer's 3, 4 or 5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WinVideoMultiplierTest {

	@Test
	public void aVideoMultipliesTheCoins() {
		Host.passedLevels(2);
		EndOfLevel p = new EndOfLevel();
		assertTrue("level 3 is in play", p.playLevel(3));
		int coins = IM.getCoin();

		DialogVictory victory = p.clearTheTrack();
		assertNotNull("the victory dialog shows", victory);
		int won = ((WinData) Host.field(victory, "winData")).getCoin;

		p.host.tap((Actor) Host.field(victory, "ad"));
		assertTrue("the coins come once the video is watched", p.host.framesUntil(() -> IM.getCoin() > coins, 300));
		int gained = IM.getCoin() - coins;
		assertTrue("x3, x4 or x5 of " + won + ", got " + gained,
				gained == 3 * won || gained == 4 * won || gained == 5 * won);
		assertTrue("back on the level map", p.host.framesUntil(() -> p.host.shows("LayerMain"), 600));
	}
}
