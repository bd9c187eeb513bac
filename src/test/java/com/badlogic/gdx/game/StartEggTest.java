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

/** Job B2: the egg in the start dialog opens after a rewarded video and gives free props. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartEggTest {

	@Test
	public void videoOpensTheEggForFreeProps() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		LevelPlay.passedLevels(10);
		LayerGame game = LevelPlay.openLevel(host, 11);
		DialogStart[] start = new DialogStart[1];
		assertTrue("the start dialog shows", host.framesUntil(() -> (start[0] = LevelPlay.dialog(host, game, DialogStart.class)) != null, 300));
		host.frames(60);
		Actor egg = (Actor) Host.field(start[0], "egg");
		SDInt eggs = (SDInt) Host.field(StartService.getInstance(), "sdCommonEggCount");
		int before = eggs.get();

		host.tap(egg);
		assertTrue("after the video the egg opens", host.framesUntil(() -> egg.getTouchable() == Touchable.disabled, 900));
		assertTrue("the egg gives its props", host.framesUntil(() -> eggs.get() == before + 1, 120));
		host.frames(120);
		int given = game.getGameData().freeStartProps.size;
		for (Object btn : (Object[]) Host.field(game.helperUI().dataBox(), "btnItems"))
			if ((Boolean) Host.field(btn, "isFreeUseOnce"))
				given++;
		assertTrue("free props are given (before the game or once in it)", given >= 1);
	}
}
