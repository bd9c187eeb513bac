/*
 * Reaches the level map and waits until the more-games button in the top-left zone can really be
 * tapped. It then opens the dialog and reads its tile array by reflection. The first tile is
 * tapped, and the store intent it starts is read from Robolectric's record.
 */
package com.bellelio.marble.blast.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.moregame.BtnMoreGame;
import com.badlogic.gdx.moregame.DialogMoreGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "More games" on the level map lists other games; a tile opens that game's store page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MoreGamesTest {

	@Test
	public void aGameTileOpensItsStorePage() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		LayerMain map = (LayerMain) host.layer("LayerMain");
		BtnMoreGame btn = map.getBtnZoneTopLeft().getBtn(BtnMoreGame.class);
		assertNotNull(btn);
		// Visibility alone does not make the button tappable: onScreen needs its middle inside the
		// stage, and reachable needs a hit test there to land on the button.
		assertTrue("the more-games button shows", host.framesUntil(() -> btn.isVisible() && Host.onScreen(btn) && Host.reachable(btn), 300));

		host.tap(btn);
		assertTrue("the more-games dialog shows", host.framesUntil(() -> host.dialog(map, DialogMoreGame.class) != null, 120));
		// 30 frames (about half a second) pass before the tiles are read and tapped.
		host.frames(30);
		@SuppressWarnings("unchecked")
		Array<Actor> tiles = (Array<Actor>) Host.field(host.dialog(map, DialogMoreGame.class), "btns");
		assertEquals("one tile a listed game", 2, tiles.size);

		host.tap(tiles.get(0));
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("a store page opens", store);
		assertEquals("market://details?id=com.example.puzzle", store.getDataString());
	}
}
