package com.badlogic.gdx.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.dialog.TesterDialog;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Tester;
import com.bellelio.marble.blast.lite.Host;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the shop tests share: saves written the way the game stores them, and actor look-ups. */
final class Shop {
	private Shop() {
	}

	/** A save file of the game (libGDX Preferences are SharedPreferences of that name). */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Before the game starts: levels 1..n passed with three stars, as .MBLitmainlevel keeps them. */
	static void passedLevels(int n) {
		SharedPreferences.Editor e = prefs(".MBLitmainlevel").edit();
		for (int i = 1; i <= n; i++)
			e.putString("lv_" + i, "3");
		e.commit();
	}

	/** Before the game starts: the player's coins, as the item store (.MBLitpack, item 1) keeps them. */
	static void coins(int n) {
		prefs(".MBLitpack").edit().putInt("I1", n).commit();
	}

	/** From the launch to the level map, the way a player gets there. */
	static LayerMain toLevelMap(Host host) {
		if (!host.toTitle(1500) || !host.toLevelMap(600))
			throw new AssertionError("the level map was not reached");
		return (LayerMain) host.layer("LayerMain");
	}

	/** Frames until nothing covers actor (the map's door, an animation), then a player's tap on it. */
	static void tap(Host host, Actor actor) {
		if (!host.framesUntil(() -> actor.getStage() != null && actor.isVisible() && Host.reachable(actor), 600))
			throw new AssertionError(actor + " cannot be tapped");
		host.tap(actor);
	}

	/**
	 * Closes the pop-ups the map queues on arrival (check-in, offers...) the way a player does,
	 * with the back key, until none has shown for a second.
	 */
	static void dismissPopUps(Host host, Actor layer) {
		int quiet = 0;
		for (int start = host.frames; host.frames - start < 900 && quiet < 60;) {
			if (host.dialogs(layer).isEmpty()) {
				quiet++;
				host.frame();
				continue;
			}
			quiet = 0;
			back(host);
			host.frames(30);
		}
	}

	/**
	 * Tester mode, the way the game offers it: the settings button, the hidden swipes on the
	 * settings title (left, right, down), then the 16 tiles of the tester grid in colour order (red,
	 * blue, green, white); then back to the map.
	 */
	static void testerMode(Host host, LayerMain map) {
		tap(host, map.getBtnZoneTopRight().getBtn(BtnSet.class));
		if (!host.framesUntil(() -> dialog(host, map, DialogSetting.class) != null, 120))
			throw new AssertionError("the settings do not open");
		host.frames(40);
		DialogBox settings = (DialogBox) Host.field(dialog(host, map, DialogSetting.class), "dialogBox");
		Group title = settings.getTitleG();
		Vector2 p = title.localToStageCoordinates(new Vector2(title.getWidth() / 2, title.getHeight() / 2));
		title.getStage().stageToScreenCoordinates(p);
		swipe(host, p.x, p.y, p.x - 200, p.y);
		swipe(host, p.x, p.y, p.x + 200, p.y);
		swipe(host, p.x, p.y, p.x, p.y + 200);
		if (!host.framesUntil(() -> dialog(host, map, TesterDialog.class) != null, 120))
			throw new AssertionError("the tester grid does not open");
		host.frames(40);
		Image[] tiles = (Image[]) Host.field(dialog(host, map, TesterDialog.class), "btns");
		for (int colour : new int[] {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0})
			for (Image tile : tiles)
				if (tile.isVisible() && (Integer) tile.getUserObject() == colour) {
					host.tap(tile);
					break;
				}
		if (!Tester.isTester())
			throw new AssertionError("tester mode is not on");
		host.frames(40);
		tap(host, settings.getBtnClose());
		host.frames(40);
	}

	/** A finger pressed at (x1, y1) and lifted at (x2, y2), screen pixels, through the game's view. */
	static void swipe(Host host, float x1, float y1, float x2, float y2) {
		View view = host.graphics.getView();
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		host.frame();
		e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		host.frame();
		e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		host.frame();
	}

	/** The back key through the game's view. */
	static void back(Host host) {
		View view = host.graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.frame();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frame();
	}

	/** The shown dialog of that class on the layer, or null. */
	static <T extends Actor> T dialog(Host host, Actor layer, Class<T> type) {
		for (Actor a : host.dialogs(layer))
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	/** The group under root that holds, as a direct child, a label reading text; or null. */
	static Group labelled(Actor root, String text) {
		for (Group g : find(root, Group.class))
			for (Actor c : g.getChildren())
				if (c instanceof Label && text.contentEquals(((Label) c).getText()))
					return g;
		return null;
	}

	/** True while the game's floating tip (UU.tips) with that text shows on the stage. */
	static boolean shownTip(Host host, String text) {
		return labelled(host.stage().getRoot(), text) != null;
	}

	/** The actors of that class under root, in drawing order. */
	static <T> List<T> find(Actor root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(Actor a, Class<T> type, List<T> found) {
		if (type.isInstance(a))
			found.add(type.cast(a));
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				collect(c, type, found);
	}
}
