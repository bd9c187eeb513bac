package com.badlogic.gdx.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bellelio.marble.blast.lite.Host;

/** What the shop tests share beyond Host: a tap once nothing covers, the floating tip. */
final class Shop {
	private Shop() {
	}

	/** Frames until nothing covers actor (the map's door, an animation), then a player's tap on it. */
	static void tap(Host host, Actor actor) {
		if (!host.waitReachable(actor, 600))
			throw new AssertionError(actor + " cannot be tapped");
		host.tap(actor);
	}

	/** True while the game's floating tip (UU.tips) with that text shows on the stage. */
	static boolean shownTip(Host host, String text) {
		return Host.label(host.stage().getRoot(), text) != null;
	}
}
