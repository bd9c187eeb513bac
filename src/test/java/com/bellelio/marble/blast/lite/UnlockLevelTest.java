package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.layers.main.AddLifeAnim;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player has won level 4 and comes back to the map with no lives left. Unlocking
 * level 5 costs a life, so the lives are refilled first (the first refill is free: the owl eats
 * on a tap), then a life flies into level 5, which opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UnlockLevelTest {

	@Test
	public void unlockingTheNextLevelCostsALifeAfterAFreeRefill() {
		Host.passedLevels(4);
		Host.prefs(".MBLitmainlevel").edit()
				.putInt("lvUnlockShowAt", 5).commit();
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		Actor map = host.layer("LayerMain");
		assertEquals("no lives left", 0, IM.getLife());

		assertTrue("the refill shows", host.framesUntil(() -> Host.find(map, AddLifeAnim.class) != null, 600));
		host.frames(30);
		host.touch(Host.W / 2f, Host.H / 2f);

		assertTrue("level 5 opens", host.framesUntil(() -> Host.levelButton(map, 5) != null && Host.reachable(Host.levelButton(map, 5)), 900));
		assertEquals("refilled to 5, one spent on the unlock", IM.getLifeMax() - 1, IM.getLife());
		assertEquals("the unlock is done", 0, LevelM.needShowUnlockAnimationLvId());
		SharedPreferences save = Host.prefs(".MBLitFDialogWinSuper");
		assertFalse("the free refill is used", save.getBoolean("firstLife", true));
	}
}
