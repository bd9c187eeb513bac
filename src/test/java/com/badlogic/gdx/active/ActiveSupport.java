package com.badlogic.gdx.active;


import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.UIStatus;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.bellelio.marble.blast.lite.Host;


/** What the activity tests share: a player's save before the start, the way to the map, finding actors. */
final class ActiveSupport {
	private ActiveSupport() {
	}

	/**
	 * A player who has passed levels 1..n with 3 stars (LevelM reads .MBLitmainlevel lv_<id>), has lives (item 2 in
	 * .MBLitpack) for the next level's unlock after a win, and was asked for a rating within the last 12 hours
	 * (GameFlowHelper.isRateTime), so none comes over a win.
	 */
	static void passLevels(int n) {
		Host.passedLevels(n);
		Host.prefs(".MBLitpack").edit().putInt("I2", 5).commit();
		Host.prefs("setting").edit().putLong("rateLastShowTime", System.currentTimeMillis() / 1000).commit();
		balloonsDoneToday();
	}

	/**
	 * A player who has already had today's balloons over the map (BalloonService: balloon_createTime,
	 * balloon_createCount in .MBLitActive), so no balloon comes between the map and the activity.
	 */
	static void balloonsDoneToday() {
		Host.prefs(".MBLitActive").edit().putLong("balloon_createTime", System.currentTimeMillis()).putInt("balloon_createCount", 4).commit();
	}

	/**
	 * From the level map, as a player: a tap on the level's button, Play on the start dialog, past a new ball's guide
	 * (a tap on its mask), then shots into the chain until the track is clear and the victory dialog shows; that
	 * dialog, or null.
	 */
	static DialogVictory winLevel(Host host, int levelId) {
		host.closePopUps(host.map(), 120);
		host.openLevel(levelId);
		if (!host.framesUntil(() -> Host.find(host.stage().getRoot(), "DialogStart") != null, 900))
			return null;
		DialogStart start = (DialogStart) Host.find(host.stage().getRoot(), "DialogStart");
		host.framesUntil(() -> start.getDialogStatus() == UIStatus.Showed, 300);
		host.tap(start.getBtnPlay());
		LayerGame game = (LayerGame) host.layer("LayerGame");
		InGameData data = game.getGameData().ingameData;
		// a level's guide (a new kind of ball) goes on by a tap on its mask
		for (int i = 0; i < 900 && data.gameStep() != InGameData.GameFlowStep.GamePlay; i++) {
			Actor mask = Host.find(game, "GuideMask");
			if (data.gameStep() == InGameData.GameFlowStep.GuideStep && mask != null) {
				host.frames(40);
				if (mask.getStage() != null)
					host.tap(mask);
			}
			host.frame();
		}
		host.shootTillClear(game, 150);
		DialogVictory[] victory = new DialogVictory[1];
		host.framesUntil(() -> (victory[0] = (DialogVictory) Host.find(host.stage().getRoot(), "DialogVictory")) != null
				&& victory[0].getDialogStatus() == UIStatus.Showed, 900);
		return victory[0];
	}

	/** The victory dialog's coin button, as a player takes the win's coins; true once the level map shows again. */
	static boolean toMapAfterWin(Host host, DialogVictory victory) {
		Actor coins = (Actor) Host.field(victory, "common");
		if (!host.framesUntil(() -> Host.reachable(coins), 300))
			return false;
		host.tap(coins);
		return host.framesUntil(() -> host.shows("LayerMain"), 900);
	}

	/**
	 * Frames until an actor of that class name shows. Other pop-ups the map queues before it (daily
	 * check-in, ...) are closed as a player does, by the back key once they have fully shown.
	 */
	static Actor waitFor(Host host, String simpleName, int max) {
		for (int i = 0; i < max; i++) {
			Actor a = Host.find(host.stage().getRoot(), simpleName);
			if (a != null)
				return a;
			backOrFrame(host);
		}
		return Host.find(host.stage().getRoot(), simpleName);
	}

	/** The back key once the top dialog on the stage has fully shown, else a frame. */
	static void backOrFrame(Host host) {
		BaseDialog other = shownDialog(host.stage().getRoot());
		if (other != null && other.getDialogStatus() == UIStatus.Showed)
			host.back();
		else
			host.frame();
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
		for (int i = 0; i < max && !Host.reachable(actor); i++)
			backOrFrame(host);
		if (!Host.reachable(actor))
			return false;
		host.tap(actor);
		return true;
	}

	/** Once the dialog has fully shown, the back key closes it; true when it is gone. */
	static boolean close(Host host, Actor dialog) {
		BaseDialog d = (BaseDialog) dialog;
		host.framesUntil(() -> d.getDialogStatus() == UIStatus.Showed, 120);
		host.back();
		return host.framesUntil(() -> !d.isShowed() || d.getDialogStatus() == UIStatus.Hided, 120);
	}

	/** The dialog that shows a claimed reward (RewardU.claim: coins alone, or items), or null. */
	static Actor claimDialog(Host host) {
		Actor a = Host.find(host.stage().getRoot(), "ClaimDialog");
		return a != null ? a : Host.find(host.stage().getRoot(), "ClaimToCoinBoxDialog");
	}

	/**
	 * Takes the shown reward as a player does: the OK button of the item dialog, or the coin dialog's
	 * own 2 s fly to the coin box. True once it is gone.
	 */
	static boolean collect(Host host, Actor claim) {
		BaseDialog d = (BaseDialog) claim;
		host.framesUntil(() -> d.getDialogStatus() == UIStatus.Showed, 120);
		Btn ok = Host.button(d, S.ok);
		if (ok != null && host.framesUntil(() -> Host.reachable(ok), 120))
			host.tap(ok);
		return host.framesUntil(() -> !d.isShowed() || d.getDialogStatus() == UIStatus.Hided, 300);
	}
}
