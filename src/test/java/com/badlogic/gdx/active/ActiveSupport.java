package com.badlogic.gdx.active;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BtnMainLevel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.UIStatus;
import com.bellelio.marble.blast.lite.Host;

import org.robolectric.RuntimeEnvironment;

/** What the activity tests share: a player's save before the start, the way to the map, finding actors. */
final class ActiveSupport {
	private ActiveSupport() {
	}

	/** The game's save file of that name (libGDX Preferences are SharedPreferences on Android). */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A player who has passed levels 1..n with 3 stars (LevelM reads .MBLitmainlevel lv_<id>). */
	static void passLevels(int n) {
		SharedPreferences.Editor e = prefs(".MBLitmainlevel").edit();
		for (int i = 1; i <= n; i++)
			e.putString("lv_" + i, "3");
		e.commit();
		balloonsDoneToday();
	}

	/**
	 * A player who has already had today's balloons over the map (BalloonService: balloon_createTime,
	 * balloon_createCount in .MBLitActive), so no balloon (job D4) comes between the map and the activity.
	 */
	static void balloonsDoneToday() {
		prefs(".MBLitActive").edit().putLong("balloon_createTime", System.currentTimeMillis()).putInt("balloon_createCount", 4).commit();
	}

	/** Starts GameActivity and goes through the title to the level map. */
	static Host toMap() {
		Host host = new Host();
		if (!host.toTitle(1500) || !host.toLevelMap(600))
			throw new AssertionError("the level map did not show");
		return host;
	}

	/** The first visible actor of that class name on the stage, or null. */
	static Actor find(Host host, String simpleName) {
		return find(host.stage().getRoot(), simpleName);
	}

	static Actor find(Group g, String simpleName) {
		for (Actor a : g.getChildren()) {
			if (!a.isVisible())
				continue;
			if (a.getClass().getSimpleName().equals(simpleName))
				return a;
			if (a instanceof Group) {
				Actor f = find((Group) a, simpleName);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/**
	 * Frames until an actor of that class name shows. Other pop-ups the map queues before it (daily
	 * check-in, ...) are closed as a player does, by the back key once they have fully shown.
	 */
	static Actor waitFor(Host host, String simpleName, int max) {
		for (int i = 0; i < max; i++) {
			Actor a = find(host, simpleName);
			if (a != null)
				return a;
			BaseDialog other = shownDialog(host.stage().getRoot());
			if (other != null && other.getDialogStatus() == UIStatus.Showed)
				back(host);
			else
				host.frame();
		}
		return find(host, simpleName);
	}

	/** The last shown dialog on the stage (the top one), or null. */
	static BaseDialog shownDialog(Group g) {
		BaseDialog top = null;
		for (Actor a : g.getChildren()) {
			if (!a.isVisible())
				continue;
			if (a instanceof BaseDialog && ((BaseDialog) a).isShowed())
				top = (BaseDialog) a;
			else if (a instanceof Group) {
				BaseDialog d = shownDialog((Group) a);
				if (d != null)
					top = d;
			}
		}
		return top;
	}

	/** Closes the pop-ups over the map (back key, as above) until a tap reaches actor, then taps it. */
	static boolean tapOnMap(Host host, Actor actor, int max) {
		for (int i = 0; i < max && !Host.reachable(actor); i++) {
			BaseDialog other = shownDialog(host.stage().getRoot());
			if (other != null && other.getDialogStatus() == UIStatus.Showed)
				back(host);
			else
				host.frame();
		}
		if (!Host.reachable(actor))
			return false;
		host.tap(actor);
		return true;
	}

	/** The map's button of that level, or null. */
	static Actor levelButton(Group g, int levelId) {
		for (Actor a : g.getChildren()) {
			if (a instanceof BtnMainLevel && ((BtnMainLevel) a).getLevelId() == levelId && a.isVisible())
				return a;
			if (a instanceof Group) {
				Actor b = levelButton((Group) a, levelId);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Once the dialog has fully shown, the back key closes it; true when it is gone. */
	static boolean close(Host host, Actor dialog) {
		BaseDialog d = (BaseDialog) dialog;
		host.framesUntil(() -> d.getDialogStatus() == UIStatus.Showed, 120);
		back(host);
		return host.framesUntil(() -> !d.isShowed() || d.getDialogStatus() == UIStatus.Hided, 120);
	}

	/** A shown button (BtnLabel) under g that reads text, or null. */
	static BtnLabel button(Group g, String text) {
		for (Actor a : g.getChildren()) {
			if (!a.isVisible())
				continue;
			if (a instanceof BtnLabel && text.contentEquals(((BtnLabel) a).getLbTxt().getText()))
				return (BtnLabel) a;
			if (a instanceof Group) {
				BtnLabel b = button((Group) a, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The dialog that shows a claimed reward (RewardU.claim: coins alone, or items), or null. */
	static Actor claimDialog(Host host) {
		Actor a = find(host, "ClaimDialog");
		return a != null ? a : find(host, "ClaimToCoinBoxDialog");
	}

	/**
	 * Takes the shown reward as a player does: the OK button of the item dialog, or the coin dialog's
	 * own 2 s fly to the coin box. True once it is gone.
	 */
	static boolean collect(Host host, Actor claim) {
		BaseDialog d = (BaseDialog) claim;
		host.framesUntil(() -> d.getDialogStatus() == UIStatus.Showed, 120);
		BtnLabel ok = button(d, S.ok);
		if (ok != null && host.framesUntil(() -> Host.reachable(ok), 120))
			host.tap(ok);
		return host.framesUntil(() -> !d.isShowed() || d.getDialogStatus() == UIStatus.Hided, 300);
	}

	/** The Android back key through the game view. */
	static void back(Host host) {
		long t = SystemClock.uptimeMillis();
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		host.frame();
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		host.frame();
	}
}
