package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.services.game.StartService;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The egg in the start dialog opens after a rewarded video and gives free props. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartEggTest {

	@Test
	public void videoOpensTheEggForFreeProps() {
		Host.passedLevels(10);
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LayerGame game = LevelPlay.openLevel(host, 11);
		DialogStart[] start = new DialogStart[1];
		assertTrue("the start dialog shows", host.framesUntil(() -> (start[0] = host.dialog(game, DialogStart.class)) != null, 300));
		host.frames(60);
		Actor egg = (Actor) Host.field(start[0], "egg");
		SDInt eggs = (SDInt) Host.field(StartService.getInstance(), "sdCommonEggCount");
		int before = eggs.get();
		int freeBefore = freeProps(game);

		host.tap(egg);
		assertTrue("after the video the egg opens", host.framesUntil(() -> egg.getTouchable() == Touchable.disabled, 900));
		assertTrue("a common egg is counted", host.framesUntil(() -> eggs.get() == before + 1, 120));
		host.frames(120);
		// common eggs alternate: an even count gives two props (one in-game, one start prop), an odd one
		assertEquals("the egg's props are free (before the game or once in it)", freeBefore + (eggs.get() % 2 == 0 ? 2 : 1), freeProps(game));
	}

	/** The free start props, and the in-game props free to use once. */
	static int freeProps(LayerGame game) {
		int given = game.getGameData().freeStartProps.size;
		for (Object btn : (Object[]) Host.field(game.helperUI().dataBox(), "btnItems"))
			if ((Boolean) Host.field(btn, "isFreeUseOnce"))
				given++;
		return given;
	}
}
