package com.badlogic.gdx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.game.DialogPause;
import com.badlogic.gdx.dialog.game.DialogReturnConfirm;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.module.balloon.Balloon;
import com.badlogic.gdx.module.balloon.DialogBalloonReward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Past level 8, with a video loaded, a balloon floats over the map; a tap plays a video and opens its
 * reward, "Claim x2" plays another and gives it twice. The first balloon gives one row of each group of
 * balloon.txt: 50 coins, item 4 x1, 200 coins. After a claim the next balloon waits 2 hours (5 minutes
 * after one that flew by).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BalloonTest {

	static Balloon balloon(LayerMain map) {
		for (Actor a : map.getChildren())
			if (a instanceof Balloon)
				return (Balloon) a;
		return null;
	}

	/** The player starts level 12, pauses it and goes home (confirming if asked); the map again, its pop-ups closed. */
	static LayerMain playALevelAndGoHome(Host host) {
		LayerGame game = host.openLevel(12);
		DialogStart[] start = new DialogStart[1];
		assertTrue(host.framesUntil(() -> (start[0] = host.dialog(game, DialogStart.class)) != null, 300));
		host.frames(60);
		host.tap(start[0].getBtnPlay());
		InGameData data = game.getGameData().ingameData;
		assertTrue(host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GamePlay, 900));
		host.tap((Actor) Host.field(game.helperUI(), "btnPause"));
		assertTrue(host.framesUntil(() -> host.dialog(game, DialogPause.class) != null, 120));
		host.frames(40);
		host.tap((Actor) Host.field(host.dialog(game, DialogPause.class), "btnHome"));
		host.frames(40);
		DialogReturnConfirm confirm = host.dialog(game, DialogReturnConfirm.class);
		if (confirm != null)
			host.tap(Host.find(confirm, "BtnLabel"));
		assertTrue("back on the map", host.framesUntil(() -> host.shows("LayerMain") && !host.shows("LayerGame"), 600));
		host.closePopUps(host.map(), 90);
		return host.map();
	}

	@Test
	public void balloonRewardTwiceByVideoThenTheNextWaitsTwoHours() {
		// local noon now, so the balloon's daily reset at midnight falls outside the 2 hours the test goes back
		TimeZone.setDefault(new SimpleTimeZone(43200000 - (int) (System.currentTimeMillis() % 86400000L), "noon"));
		Host.passedLevels(11);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 90);
		Balloon balloon = balloon(map);
		assertNotNull("a balloon floats over the map", balloon);
		assertEquals(1, Host.prefs(".MBLitActive").getInt("balloon_createCount", 0));
		assertTrue(host.waitReachable(balloon, 600));
		int coins = IM.getCoin(), items = IM.getItemCount(4);

		host.tap(balloon);
		assertTrue("the video gives the reward dialog", host.framesUntil(() -> host.dialog(map, DialogBalloonReward.class) != null, 120));
		DialogBalloonReward reward = host.dialog(map, DialogBalloonReward.class);
		assertTrue("the claim buttons show", host.framesUntil(() -> Host.button(reward, S.claim + " x2") != null, 300));
		Actor x2 = Host.button(reward, S.claim + " x2");
		assertTrue(host.waitReachable(x2, 300));
		host.tap(x2);

		assertTrue("twice the reward", host.framesUntil(() -> IM.getCoin() == coins + 500 && IM.getItemCount(4) == items + 2, 600));
		assertTrue("the balloon is gone", balloon.getStage() == null);
		Actor claimed = Host.find(map, "CommonRewardClaimDialog");
		assertTrue(host.waitReachable((Actor) Host.field(claimed, "btnClaim"), 300));
		host.tap((Actor) Host.field(claimed, "btnClaim"));

		// its time set back as if it came 6 minutes ago (past the 5 minutes), then 2 hours ago
		SharedPreferences save = Host.prefs(".MBLitActive");
		long created = save.getLong("balloon_createTime", 0);
		save.edit().putLong("balloon_createTime", created - 6 * 60 * 1000).commit();
		assertNull("no balloon 6 minutes after a claim", balloon(playALevelAndGoHome(host)));
		save.edit().putLong("balloon_createTime", created - 121 * 60 * 1000).commit();
		LayerMain back = playALevelAndGoHome(host);
		assertTrue("2 hours on, the next balloon comes", host.framesUntil(() -> balloon(back) != null, 300));
		assertEquals(2, save.getInt("balloon_createCount", 0));
	}
}
