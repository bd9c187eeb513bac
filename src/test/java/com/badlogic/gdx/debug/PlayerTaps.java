package com.badlogic.gdx.debug;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

/** What the net and debug job tests do as a player beyond Host's taps: find, back key, swipe. */
public class PlayerTaps {

	/** The first actor of that type under g, or null. */
	public static <T> T find(Group g, Class<T> type) {
		for (Actor a : g.getChildren()) {
			if (type.isInstance(a))
				return type.cast(a);
			if (a instanceof Group) {
				T in = find((Group) a, type);
				if (in != null)
					return in;
			}
		}
		return null;
	}

	/** The first label-like actor under g whose text is text, or null. */
	public static Actor findText(Group g, String text) {
		for (Actor a : g.getChildren()) {
			if (a.isVisible() && text.equals(textOf(a)))
				return a;
			if (a instanceof Group) {
				Actor in = findText((Group) a, text);
				if (in != null)
					return in;
			}
		}
		return null;
	}

	static String textOf(Actor a) {
		try {
			Object t = a.getClass().getMethod("getText").invoke(a);
			return t == null ? null : t.toString();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** The back key pressed and released through the game view. */
	public static void back(Host host) {
		View v = host.graphics.getView();
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.frame();
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frame();
	}

	/** Closes the layer's queued pop-ups with the back key until none has shown for a second. */
	public static void closePopUps(Host host, Actor layer) {
		int quiet = 0;
		for (int i = 0; i < 1200 && quiet < 60; i++) {
			if (host.dialogs(layer).isEmpty()) {
				quiet++;
				host.frame();
			} else {
				quiet = 0;
				back(host);
				host.frames(30);
			}
		}
	}

	/** A finger drag from actor's middle by dx, dy stage units (y up), in steps, through the view. */
	public static void swipe(Host host, Actor actor, float dx, float dy) {
		Vector2 from = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Vector2 to = new Vector2(from.x + dx, from.y + dy);
		actor.getStage().stageToScreenCoordinates(from);
		actor.getStage().stageToScreenCoordinates(to);
		View v = host.graphics.getView();
		long t = SystemClock.uptimeMillis();
		send(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		host.frame();
		for (int s = 1; s <= 4; s++) {
			float x = from.x + (to.x - from.x) * s / 4, y = from.y + (to.y - from.y) * s / 4;
			send(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
			host.frame();
		}
		send(v, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.x, to.y, 0));
		host.frame();
	}

	static void send(View v, MotionEvent e) {
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
