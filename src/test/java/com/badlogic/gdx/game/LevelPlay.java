package com.badlogic.gdx.game;

import android.view.KeyEvent;

import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.layers.main.BtnMainLevel;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bellelio.marble.blast.lite.Host;

/** A player's way into a level, shared by the B-job tests: title, map, the level's button. */
final class LevelPlay {
	private LevelPlay() {
	}

	/** The first visible actor of that simple class name under a, or null. */
	static Actor find(Actor a, String simpleName) {
		if (a.getClass().getSimpleName().equals(simpleName) && a.isVisible())
			return a;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				Actor found = find(c, simpleName);
				if (found != null)
					return found;
			}
		return null;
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

	/** From the title: Start, then the map (its pop-ups closed by their close buttons or the back key), then a tap on the level's button; the level's layer. */
	static LayerGame openLevel(Host host, int id) {
		if (!host.toLevelMap(600))
			throw new AssertionError("the level map does not show");
		Actor map = host.layer("LayerMain");
		BtnMainLevel[] btn = new BtnMainLevel[1];
		for (int frame = 0; frame < 900; frame++) {
			btn[0] = levelButton(map, id);
			if (btn[0] != null && Host.reachable(btn[0]))
				break;
			Actor close = popUpClose(host, map);
			if (close != null) {
				host.frames(30);
				host.tap(close);
			} else if (!host.dialogs(map).isEmpty() && frame % 60 == 59) {
				back(host);
			}
			host.frame();
		}
		if (btn[0] == null || !Host.reachable(btn[0]))
			throw new AssertionError("level " + id + " cannot be tapped on the map; dialogs " + host.dialogs(map));
		host.tap(btn[0]);
		if (!host.framesUntil(() -> host.shows("LayerGame"), 300))
			throw new AssertionError("the level does not open");
		return (LayerGame) host.layer("LayerGame");
	}

	/** The back key through the game's view. */
	static void back(Host host) {
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frame();
	}

	/** The close button of a pop-up shown on the layer, once a tap reaches it, or null. */
	static Actor popUpClose(Host host, Actor layer) {
		for (Actor d : host.dialogs(layer)) {
			Actor close;
			try {
				Object box = Host.field(d, "dialogBox");
				close = (Actor) box.getClass().getMethod("getBtnClose").invoke(box);
			} catch (ReflectiveOperationException | IllegalStateException e) {
				continue;
			}
			if (close.getStage() != null && close.ascendantsVisible() && Host.reachable(close))
				return close;
		}
		return null;
	}

	/** The save of a player who has passed levels 1..last with three stars (the map then opens last + 1). */
	static void passedLevels(int last) {
		for (int id = 1; id <= last; id++) {
			ConfigLevel level = LevelM.getLevelConfig(id);
			level.setStar(3);
			LevelM.passLevel(level);
			LevelM.saveLevel(level);
		}
		LevelM.setNeedShowNewStarLvId(0);
		LevelM.setNeedShowUnlockAnimationLvId(0);
	}

	/** The visible dialog of that class on the layer, or null. */
	static <T extends Actor> T dialog(Host host, Actor layer, Class<T> type) {
		for (Actor a : host.dialogs(layer))
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	static InGameData data(LayerGame game) {
		return game.getGameData().ingameData;
	}

	/** On level 1: waits for the first-shot guide and taps its hole; the game then plays. */
	static void passFirstShotGuide(Host host, LayerGame game) {
		Actor[] mask = new Actor[1];
		if (!host.framesUntil(() -> (mask[0] = find(game, "GuideMask")) != null, 600))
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
