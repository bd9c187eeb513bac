package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.game.core.data.InGameData.GameFlowStep;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.uibase.BaseDialog;
import com.bellelio.marble.blast.lite.Host;

/**
 * The player's way from the start to a level in play, and lookups on the game layer.
 * The game starts when this is made: seed the player's save (Host.passedLevels, Host.coins) first.
 */
class EndOfLevel {
	final Host host = new Host();

	/** Title, Start, the level map, then a tap on the level's button; true once that level is in play. */
	boolean playLevel(int levelId) {
		host.toMap();
		host.openLevel(levelId);
		return host.framesUntil(EndOfLevel::inPlay, 900);
	}

	/** Nobody shoots: frames until the balls reach the end and the revive dialog takes taps. */
	DialogRevive ballsToTheEnd() {
		return waitDialog(DialogRevive.class, 3600);
	}

	/** Shots into the chain until the track is clear; the victory dialog once it takes taps, or null. */
	DialogVictory clearTheTrack() {
		if (!host.shootTillClear((LayerGame) host.layer("LayerGame"), 150))
			return null;
		return waitDialog(DialogVictory.class, 900);
	}

	/** Playing, or in the first level's guide (the tutorial), which is play too. */
	static boolean inPlay() {
		GameFlowStep step = GameM.gameData().ingameData.gameStep();
		return step == GameFlowStep.GamePlay || step == GameFlowStep.GuideStep;
	}

	/** The shown dialog of that class on the game layer, or null. */
	<T extends BaseDialog> T dialog(Class<T> type) {
		Actor layer = host.layer("LayerGame");
		return layer == null ? null : host.dialog(layer, type);
	}

	/** Frames until a dialog of that class shows on the game layer and takes taps (its show animation done). */
	<T extends BaseDialog> T waitDialog(Class<T> type, int max) {
		host.framesUntil(() -> dialog(type) != null, max);
		host.frames(30);
		host.framesUntil(() -> dialog(type) != null && dialog(type).getTouchable() == Touchable.enabled, max);
		return dialog(type);
	}
}
