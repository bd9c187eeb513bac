package com.badlogic.gdx.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.bellelio.marble.blast.lite.Host;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The player's side for the module tests: progress saved the way the game saves it, the way to the map, buttons by their words. */
final class Player {
	private Player() {
	}

	/** Levels 1..n passed with three stars, as LevelM saves them (.MBLitmainlevel lv_<id>). */
	static void passedLevels(int n) {
		SharedPreferences.Editor e = prefs(".MBLitmainlevel").edit();
		for (int i = 1; i <= n; i++)
			e.putString("lv_" + i, "3");
		e.commit();
	}

	/** A libGDX Preferences file as Android stores it. */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Starts GameActivity and goes through the title to the level map. */
	static Host toMap() {
		Host host = new Host();
		if (!host.toTitle(1500) || !host.toLevelMap(600))
			throw new AssertionError("the level map did not show");
		return host;
	}

	static LayerMain map(Host host) {
		return (LayerMain) host.layer("LayerMain");
	}

	/** Frames until actor is on the stage and a tap on it reaches it. */
	static boolean waitReachable(Host host, Actor actor, int max) {
		return host.framesUntil(() -> actor.getStage() != null && actor.ascendantsVisible() && Host.reachable(actor), max);
	}

	/** The back key through the game view, then a few frames. */
	static void back(Host host) {
		long t = SystemClock.uptimeMillis();
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		host.frame();
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		host.frames(30);
	}

	/**
	 * Closes the automatic pop-ups of the map visit (check-in, chain coins, ...) with the back key, each
	 * once it has settled, until none has shown for quiet frames.
	 */
	static void closePopUps(Host host, int quiet) {
		LayerMain map = map(host);
		int still = 0;
		for (int i = 0; i < 3000 && still < quiet; i++) {
			List<Actor> shown = host.dialogs(map);
			if (shown.isEmpty()) {
				still++;
				host.frame();
				continue;
			}
			still = 0;
			BaseDialog top = (BaseDialog) shown.get(shown.size() - 1);
			host.frames(20);
			if (!top.isBlocking() && !map.isBlocking())
				back(host);
		}
		if (still < quiet)
			throw new AssertionError("the pop-ups did not close: " + host.dialogs(map));
	}

	/** The shown button under root that shows text, or null. */
	static Btn button(Actor root, String text) {
		if (!root.isVisible())
			return null;
		if (root instanceof Label && text.equals(((Label) root).getText().toString())) {
			for (Actor a = root; a != null; a = a.getParent())
				if (a instanceof Btn)
					return (Btn) a;
		}
		if (root instanceof Group)
			for (Actor a : ((Group) root).getChildren()) {
				Btn b = button(a, text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** The shown dialog of that class on layer, or null. */
	static <T> T dialog(Host host, Actor layer, Class<T> type) {
		for (Actor a : host.dialogs(layer))
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}
}
