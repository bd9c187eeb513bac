package com.badlogic.gdx.dialog.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.mgr.IM;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The turntable: a video multiplies the coins of a new level by the multiple the pointer
 * stands on when the video button is tapped, as the button's label showed it (normal or super
 * turntable alike).
 */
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

		BtnLabelIcon<?> ad = (BtnLabelIcon<?>) Host.field(victory, "ad");
		p.host.tap(ad);
		// The tap locks the pointer, so the label keeps the coins it showed when tapped.
		int shown = Integer.parseInt(ad.getLbTxt().getText().toString().substring(1));
		assertTrue("the label shows a multiple of " + won + ": " + shown, shown > won && shown % won == 0);
		assertTrue("the coins come once the video is watched", p.host.framesUntil(() -> IM.getCoin() > coins, 300));
		assertEquals("the coins the video button showed", shown, IM.getCoin() - coins);
		assertTrue("back on the level map", p.host.framesUntil(() -> p.host.shows("LayerMain"), 600));
	}
}
