package com.badlogic.gdx.dialog.game;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.game.core.data.InGameData.GameFlowStep;
import com.badlogic.gdx.layers.main.BtnMainLevel;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.uibase.BaseDialog;
import com.bellelio.marble.blast.lite.Host;

/** The player's way from the start to a level in play, and lookups on the game layer (jobs B5-B11). */
class EndOfLevel {
	final Host host = new Host();

	/** Title, Start, the level map, then a tap on the level's button; true once that level is in play. */
	boolean playLevel(int levelId) {
		return toLevelMap() && openLevel(levelId);
	}

	boolean toLevelMap() {
		if (!host.toTitle(1500) || !host.toLevelMap(600))
			return false;
		host.frames(60);
		return true;
	}

	/** From the level map: a tap on the level's button; true once that level is in play. */
	boolean openLevel(int levelId) {
		BtnMainLevel button = levelButton(host.layer("LayerMain"), levelId);
		if (button == null)
			return false;
		host.tap(button);
		return host.framesUntil(() -> host.shows("LayerGame") && inPlay(), 900);
	}

	/** A tester's speed-up: O pressed three times (x2, x5, both), so the balls roll ten times as fast. */
	void speedUp() {
		for (int i = 0; i < 3; i++) {
			long t = SystemClock.uptimeMillis();
			host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_O, 0));
			host.frame();
			host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_O, 0));
			host.frame();
		}
	}

	/** Nobody shoots: frames until the balls reach the end and the revive dialog takes taps. */
	DialogRevive ballsToTheEnd() {
		speedUp();
		return waitDialog(DialogRevive.class, 1800);
	}

	/** Playing, or in the first level's guide (the tutorial), which is play too. */
	static boolean inPlay() {
		GameFlowStep step = GameM.gameData().ingameData.gameStep();
		return step == GameFlowStep.GamePlay || step == GameFlowStep.GuideStep;
	}

	static BtnMainLevel levelButton(Actor a, int id) {
		if (a instanceof BtnMainLevel && ((BtnMainLevel) a).getLevelId() == id && a.isVisible())
			return (BtnMainLevel) a;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				BtnMainLevel b = levelButton(c, id);
				if (b != null)
					return b;
			}
		return null;
	}

	/** The first label showing exactly text under a, or null. */
	static Label label(Actor a, String text) {
		if (a instanceof Label && ((Label) a).getText().toString().equals(text) && a.isVisible())
			return (Label) a;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				Label l = label(c, text);
				if (l != null)
					return l;
			}
		return null;
	}

	/** The shown dialog of that class on the game layer, or null. */
	<T extends BaseDialog> T dialog(Class<T> type) {
		Actor layer = host.layer("LayerGame");
		if (layer == null)
			return null;
		for (Actor d : host.dialogs(layer))
			if (type.isInstance(d))
				return type.cast(d);
		return null;
	}

	/** Frames until a dialog of that class shows on the game layer and takes taps (its show animation done). */
	<T extends BaseDialog> T waitDialog(Class<T> type, int max) {
		host.framesUntil(() -> dialog(type) != null, max);
		host.frames(30);
		host.framesUntil(() -> dialog(type) != null && dialog(type).getTouchable() == Touchable.enabled, max);
		return dialog(type);
	}
}
