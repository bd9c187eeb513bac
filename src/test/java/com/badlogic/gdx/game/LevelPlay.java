package com.badlogic.gdx.game;

import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

/** What the level tests share beyond Host: the game's state, the first level's guide, a shot. */
final class LevelPlay {
	private LevelPlay() {
	}

	/** From the title: Start, then the map, then a tap on the level's button; the level's layer. */
	static LayerGame openLevel(Host host, int id) {
		host.toMap();
		return host.openLevel(id);
	}

	static InGameData data(LayerGame game) {
		return game.getGameData().ingameData;
	}

	/** On level 1: waits for the first-shot guide and taps its hole; the game then plays. */
	static void passFirstShotGuide(Host host, LayerGame game) {
		Actor[] mask = new Actor[1];
		if (!host.framesUntil(() -> (mask[0] = Host.find(game, "GuideMask")) != null, 600))
			throw new AssertionError("no guide");
		host.frames(40);
		host.tap(mask[0]);
		if (!host.framesUntil(() -> data(game).gameStep() == InGameData.GameFlowStep.GamePlay, 300))
			throw new AssertionError("the guide does not hand over to the game");
	}

	/** A tap on the middle ball of the first road: the shooter aims there and shoots on release. */
	static void shootAtChain(Host host, LayerGame game) {
		Engine e = game.helperElement().getEngine()[0];
		host.tap(e.getBallArray().get(e.getBallArraySize() / 2));
	}
}
