package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.module.balloon.Balloon;
import com.badlogic.gdx.module.balloon.DialogBalloonReward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job D4: past level 8, with a video loaded, a balloon floats over the map; a tap plays a video and opens its
 * reward, "Claim x2" plays another and gives it twice. The first balloon gives one row of each group of
 * balloon.txt: 50 coins, item 4 x1, 200 coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BalloonTest {

	@Test
	public void balloonRewardTwiceByVideo() {
		Player.passedLevels(8);
		Host host = Player.toMap();
		LayerMain map = Player.map(host);
		Player.closePopUps(host, 90);
		Balloon balloon = null;
		for (Actor a : map.getChildren())
			if (a instanceof Balloon)
				balloon = (Balloon) a;
		assertNotNull("a balloon floats over the map", balloon);
		assertEquals(1, Player.prefs(".MBLitActive").getInt("balloon_createCount", 0));
		assertTrue(Player.waitReachable(host, balloon, 600));
		int coins = IM.getCoin(), items = IM.getItemCount(4);

		host.tap(balloon);
		assertTrue("the video gives the reward dialog", host.framesUntil(() -> Player.dialog(host, map, DialogBalloonReward.class) != null, 120));
		DialogBalloonReward reward = Player.dialog(host, map, DialogBalloonReward.class);
		assertTrue("the claim buttons show", host.framesUntil(() -> Player.button(reward, S.claim + " x2") != null, 300));
		Actor x2 = Player.button(reward, S.claim + " x2");
		assertTrue(Player.waitReachable(host, x2, 300));
		host.tap(x2);

		assertTrue("twice the reward", host.framesUntil(() -> IM.getCoin() == coins + 500 && IM.getItemCount(4) == items + 2, 600));
		assertTrue("the balloon is gone", balloon.getStage() == null);
	}
}
