/*
 * Opens the video chain from the map's top-left button and taps the chain's first label button. It
 * then waits for the coin balance to rise by exactly 100 and reads the chain's tier back from the
 * preferences.
 */
package com.badlogic.gdx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.module.rewardad.BtnRewardAD;
import com.badlogic.gdx.module.rewardad.ChainRewardAD;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The free-coins button opens the chain of videos; a watched video pays the first tier
 * (100 coins) and moves the chain to the second tier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChainRewardAdTest {

	@Test
	public void watchedVideoPaysTheFirstTier() {
		Host host = new Host();
		LayerMain map = host.toMap();

		Shop.tap(host, map.getBtnZoneTopLeft().getBtn(BtnRewardAD.class));
		assertTrue("the chain opens", host.framesUntil(() -> host.dialog(map, ChainRewardAD.class) != null, 120));
		ChainRewardAD chain = host.dialog(map, ChainRewardAD.class);
		int coins = IM.getCoin();

		Shop.tap(host, Host.findAll(chain, BtnLabel.class).get(0));
		// The condition is equality with the snapshot plus 100, so a payment of any other size
		// never matches and the wait fails after 120 frames.
		assertTrue("the video pays 100 coins", host.framesUntil(() -> IM.getCoin() == coins + 100, 120));
		// A missing key reads as 0 and fails the check.
		assertEquals("the chain is at tier 2", 2, Host.prefs(".MBLitFDialogWinSuper").getInt("selcoin", 0));
	}
}
