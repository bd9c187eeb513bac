package com.bellelio.marble.blast.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.standin.RendererStandIn;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.dialog.TesterDialog;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnMainLevel;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Tester;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The Android host's part under Robolectric: builds GameActivity (its onCreate builds the game)
 * and does what the GL thread does on a device, which no surface drives here: the renderer
 * stand-in, onSurfaceCreated, onSurfaceChanged (create, resize) and one onDrawFrame per frame
 * (posted runnables, input, render), paced at 60 frames a second so the game's timers run in real
 * time. The game's log is printed. The activity is never destroyed: GameActivity.onDestroy ends
 * the process.
 */
public class Host {
	public static final int W = 1280, H = 720;
	static final long FRAME_MS = 16;

	public final ActivityController<GameActivity> controller;
	public final AndroidApplication app;
	public final AndroidGraphics graphics;
	final GL10 gl10 = RendererStandIn.gl10();
	public int frames;
	long lastFrame = System.nanoTime();

	public Host() {
		ShadowLog.stream = System.out;
		// Music goes through MediaPlayer, which Robolectric plays only when told a length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		app = (AndroidApplication) controller.get();
		graphics = (AndroidGraphics) app.getGraphics();
		// before onSurfaceCreated: setupGL keeps an existing GL20
		graphics.setGL20(RendererStandIn.gl20());
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, W, H);
	}

	/** One frame, then the main looper's messages (Gdx.app.exit posts finish() there) for the same time. */
	public void frame() {
		sleep(FRAME_MS - (System.nanoTime() - lastFrame) / 1000000);
		long now = System.nanoTime();
		Duration step = Duration.ofNanos(now - lastFrame);
		lastFrame = now;
		graphics.onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idleFor(step);
		frames++;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Frames until done holds or max frames have run; true if done holds. */
	public boolean framesUntil(BooleanSupplier done, int max) {
		for (int i = 0; i < max; i++) {
			if (done.getAsBoolean())
				return true;
			frame();
		}
		return done.getAsBoolean();
	}

	/** True once the game asked to exit (Gdx.app.exit finishes the activity). */
	public boolean exitAsked() {
		return app.isFinishing();
	}

	/** The current screen's stage. */
	public Stage stage() {
		return (Stage) field(((Game) Gdx.app.getApplicationListener()).getScreen(), "stage");
	}

	/** The layer of that class name on the stage's root (the game's layer group), or null. */
	public Actor layer(String className) {
		for (Actor a : stage().getRoot().getChildren())
			if (a.getClass().getSimpleName().equals(className))
				return a;
		return null;
	}

	public boolean shows(String layerClassName) {
		return layer(layerClassName) != null;
	}

	/** A field of the game's object o, found by name up its class line. */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("no field " + name + " on " + o);
	}

	/** The title's Start button once the title's enter animation has shown it, else null. */
	public Actor startButton() {
		Actor title = layer("LayerTitle");
		if (title == null)
			return null;
		Actor button = (Actor) field(title, "btnStart");
		return button != null && button.getStage() != null && button.ascendantsVisible() && reachable(button) ? button : null;
	}

	/** True when a tap on the middle of actor reaches it (nothing covers it). */
	public static boolean reachable(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Actor hit = actor.getStage().hit(p.x, p.y, true);
		return hit != null && hit.isDescendantOf(actor);
	}

	/** The middle of actor lies on the stage's visible area. */
	public static boolean onScreen(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return p.x >= 0 && p.y >= 0 && p.x <= actor.getStage().getWidth() && p.y <= actor.getStage().getHeight();
	}

	/** Frames through the logo and loading until the title shows its Start button. */
	public boolean toTitle(int max) {
		return framesUntil(() -> startButton() != null, max);
	}

	/** From the title: taps Start, then frames until the level map shows. */
	public boolean toLevelMap(int max) {
		tap(startButton());
		return framesUntil(() -> shows("LayerMain"), max);
	}

	/** From the title: Start, then frames until the level map shows; the map, or an AssertionError. */
	public LayerMain toMap() {
		if (!toTitle(1500) || !toLevelMap(600))
			throw new AssertionError("the level map did not show");
		return map();
	}

	public LayerMain map() {
		return (LayerMain) layer("LayerMain");
	}

	/**
	 * From the level map: closes its pop-ups (their close button, else the back key) until a tap
	 * reaches the level's button, taps it, then frames until the level's layer shows; that layer.
	 */
	public LayerGame openLevel(int id) {
		LayerMain map = map();
		BtnMainLevel[] btn = new BtnMainLevel[1];
		for (int i = 0; i < 900; i++) {
			btn[0] = levelButton(map, id);
			if (btn[0] != null && reachable(btn[0]))
				break;
			Actor close = popUpClose(map);
			if (close != null) {
				frames(30);
				tap(close);
			} else if (!dialogs(map).isEmpty() && i % 60 == 59) {
				back();
			}
			frame();
		}
		if (btn[0] == null || !reachable(btn[0]))
			throw new AssertionError("level " + id + " cannot be tapped on the map; dialogs " + dialogs(map));
		tap(btn[0]);
		if (!framesUntil(() -> shows("LayerGame"), 300))
			throw new AssertionError("the level does not open");
		return (LayerGame) layer("LayerGame");
	}

	/**
	 * Shots as a player aims them, whenever the shooter is ready: a tap on the foremost ball of the
	 * first road with the shooter's colour; else the two shooter balls swap (a tap on the shooter),
	 * or the ball (or a bomb the shooter got) goes in at the foremost ball; until the track is
	 * clear or max shots. True once it is clear.
	 */
	public boolean shootTillClear(LayerGame game, int max) {
		InGameData data = game.getGameData().ingameData;
		Engine road = game.helperElement().getEngine()[0];
		ShooterGroup shooter = game.helperElement().shooter();
		for (int shot = 0; shot < max && !game.helperElement().isAllRoadClearPassed(); shot++) {
			if (data.gameStep() == InGameData.GameFlowStep.GamePlay && data.isCanShoot()) {
				RollBall target = foremost(road, shooter.getCurrentBall());
				if (target == null && shooter.getCurrentBall() instanceof RollBall && foremost(road, shooter.getNextBall()) != null)
					tap(shooter);
				else if ((target = target != null ? target : foremost(road, null)) != null)
					tap(target);
			}
			frames(20);
		}
		return game.helperElement().isAllRoadClearPassed();
	}

	/** The ball furthest along the road, well on screen and free of ice, of the colour of ball (any, for null). */
	public static RollBall foremost(Engine road, BaseBall ball) {
		RollBall found = null;
		for (RollBall b : road.getBallArray()) {
			Vector2 p = b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2));
			if (p.x > 40 && p.x < W - 40 && p.y > 40 && p.y < H - 40 && b.getIce() == 0
					&& (ball == null || ball instanceof RollBall && b.getBaseColorId() == ((RollBall) ball).getBaseColorId()))
				found = b;
		}
		return found;
	}

	/** The close button of a dialog shown on layer, once a tap reaches it, or null. */
	Actor popUpClose(Actor layer) {
		for (Actor d : dialogs(layer)) {
			Object box;
			try {
				box = field(d, "dialogBox");
			} catch (IllegalStateException e) {
				continue;
			}
			Actor close = box instanceof DialogBox ? ((DialogBox) box).getBtnClose() : null;
			if (close != null && close.getStage() != null && close.ascendantsVisible() && reachable(close))
				return close;
		}
		return null;
	}

	/**
	 * Tester mode, the way the game offers it: the settings button, the hidden swipes on the
	 * settings title (left, right, down), then the 16 tiles of the tester grid in colour order (red,
	 * blue, green, white); then the settings closed, back to the map.
	 */
	public void testerMode(LayerMain map) {
		Actor set = map.getBtnZoneTopRight().getBtn(BtnSet.class);
		if (!waitReachable(set, 600))
			throw new AssertionError("the settings button cannot be tapped");
		tap(set);
		if (!framesUntil(() -> dialog(map, DialogSetting.class) != null, 120))
			throw new AssertionError("the settings do not open");
		frames(40);
		DialogBox settings = (DialogBox) field(dialog(map, DialogSetting.class), "dialogBox");
		swipe(settings.getTitleG(), -200, 0);
		swipe(settings.getTitleG(), 200, 0);
		swipe(settings.getTitleG(), 0, -200);
		if (!framesUntil(() -> dialog(map, TesterDialog.class) != null, 120))
			throw new AssertionError("the tester grid does not open");
		frames(40);
		Actor[] tiles = (Actor[]) field(dialog(map, TesterDialog.class), "btns");
		for (int colour : new int[] {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0})
			for (Actor tile : tiles)
				if (tile.isVisible() && (Integer) tile.getUserObject() == colour) {
					tap(tile);
					break;
				}
		if (!Tester.isTester())
			throw new AssertionError("tester mode is not on");
		frames(40);
		if (!waitReachable(settings.getBtnClose(), 600))
			throw new AssertionError("the settings cannot be closed");
		tap(settings.getBtnClose());
		frames(40);
	}

	/**
	 * Closes the pop-ups shown on layer (the map's check-in, offers...) as a player does, with the
	 * back key once each has settled, until none has shown for quiet frames.
	 */
	public void closePopUps(Actor layer, int quiet) {
		int still = 0;
		for (int i = 0; i < 3000 && still < quiet; i++) {
			List<Actor> shown = dialogs(layer);
			if (shown.isEmpty()) {
				still++;
				frame();
				continue;
			}
			still = 0;
			BaseDialog top = (BaseDialog) shown.get(shown.size() - 1);
			frames(20);
			if (!top.isBlocking() && !((BaseLayer) layer).isBlocking()) {
				back();
				frames(30);
			}
		}
		if (still < quiet)
			throw new AssertionError("the pop-ups did not close: " + dialogs(layer));
	}

	/** The shown dialog of that class on layer, or null. */
	public <T> T dialog(Actor layer, Class<T> type) {
		for (Actor a : dialogs(layer))
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	/** The dialogs shown on a layer (its children that are the game's dialogs). */
	public List<Actor> dialogs(Actor layer) {
		List<Actor> found = new ArrayList<>();
		for (Actor a : ((Group) layer).getChildren())
			for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass())
				if (c.getSimpleName().equals("BaseDialog") && a.isVisible())
					found.add(a);
		return found;
	}

	/** A player's tap on the middle of actor: down, a frame, up, a frame, through the view. */
	public void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		touch(p.x, p.y);
	}

	/** A tap at screen pixels (y down) through the game view's touch listener. */
	public void touch(float x, float y) {
		long t = SystemClock.uptimeMillis();
		motion(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		motion(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** Frames until actor is shown on the stage and a tap on it reaches it; true if so. */
	public boolean waitReachable(Actor actor, int max) {
		return framesUntil(() -> actor.getStage() != null && actor.ascendantsVisible() && reachable(actor), max);
	}

	/** The back key pressed and released through the game view, a frame each. */
	public void back() {
		View v = graphics.getView();
		long t = SystemClock.uptimeMillis();
		v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		frame();
		v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		frame();
	}

	/** A finger drag from actor's middle by dx, dy stage units (y up), in steps, through the view. */
	public void swipe(Actor actor, float dx, float dy) {
		Vector2 from = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Vector2 to = new Vector2(from.x + dx, from.y + dy);
		actor.getStage().stageToScreenCoordinates(from);
		actor.getStage().stageToScreenCoordinates(to);
		long t = SystemClock.uptimeMillis();
		motion(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		frame();
		for (int s = 1; s <= 4; s++) {
			float x = from.x + (to.x - from.x) * s / 4, y = from.y + (to.y - from.y) * s / 4;
			motion(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
			frame();
		}
		motion(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.x, to.y, 0));
		frame();
	}

	void motion(MotionEvent e) {
		graphics.getView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** onPause: AndroidGraphics waits for a frame, which a helper thread draws meanwhile. */
	public void pause() {
		AtomicBoolean done = new AtomicBoolean();
		Thread pump = new Thread(() -> {
			while (!done.get()) {
				graphics.onDrawFrame(gl10);
				sleep(FRAME_MS);
			}
		}, "host frames");
		pump.start();
		try {
			controller.pause();
		} finally {
			done.set(true);
			try {
				pump.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** finish() then onPause, which then disposes the game; onDestroy is not run (it ends the process). */
	public void finishAndPause() {
		app.finish();
		pause();
	}

	/** A save file of the game (libGDX Preferences are SharedPreferences of that name on Android). */
	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Before the start: levels 1..n passed with three stars, as LevelM saves them (.MBLitmainlevel lv_<id>). */
	public static void passedLevels(int n) {
		SharedPreferences.Editor e = prefs(".MBLitmainlevel").edit();
		for (int i = 1; i <= n; i++)
			e.putString("lv_" + i, "3");
		e.commit();
	}

	/** Before the start: the player's coins, as the item store keeps them (.MBLitpack, item 1). */
	public static void coins(int n) {
		prefs(".MBLitpack").edit().putInt("I1", n).commit();
	}

	/**
	 * Before the start: the levels an earlier update saved from the server (NetMainLevelM keeps them in
	 * MapNetSet NETDATA, and they win over the bundled maps), each level 3's map: a short chain of one
	 * colour, which a few shots clear.
	 */
	public static void netLevels(int... ids) {
		String level;
		try {
			level = new String(Files.readAllBytes(Paths.get("src/main/assets/maps/level3.json")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		StringBuilder hd = new StringBuilder(), la = new StringBuilder();
		for (int id : ids) {
			hd.append(hd.length() > 0 ? "," : "").append(id);
			la.append(la.length() > 0 ? "," : "").append(level);
		}
		prefs("MapNetSet").edit().putString("NETDATA", Base64Coder.encodeString("{\"hd\":\"" + hd + "\",\"la\":[" + la + "]}", true))
				.putString("NETDATAMD5", "0123456789abcdef0123456789abcdef").commit();
	}

	/** The actors of that class under root, in drawing order, shown or not. */
	public static <T> List<T> findAll(Actor root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Group)
			for (Actor c : ((Group) root).getChildren())
				found.addAll(findAll(c, type));
		return found;
	}

	/** The first actor of that class under root, shown or not, or null. */
	public static <T> T find(Actor root, Class<T> type) {
		List<T> found = findAll(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first shown actor under root that matches (hidden groups left out), or null. */
	static Actor firstShown(Actor root, Predicate<Actor> match) {
		if (!root.isVisible())
			return null;
		if (match.test(root))
			return root;
		if (root instanceof Group)
			for (Actor c : ((Group) root).getChildren()) {
				Actor found = firstShown(c, match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first shown actor of that class name under root (hidden groups left out), or null. */
	public static Actor find(Actor root, String simpleName) {
		return firstShown(root, a -> a.getClass().getSimpleName().equals(simpleName));
	}

	/** The first shown label under root that reads text (hidden groups left out), or null. */
	public static Label label(Actor root, String text) {
		return (Label) firstShown(root, a -> a instanceof Label && text.contentEquals(((Label) a).getText()));
	}

	/** The button around the first shown label under root that reads text, or null. */
	public static Btn button(Actor root, String text) {
		for (Actor a = label(root, text); a != null; a = a.getParent())
			if (a instanceof Btn)
				return (Btn) a;
		return null;
	}

	/** The shown button of that level on the map, or null. */
	public static BtnMainLevel levelButton(Actor root, int id) {
		return (BtnMainLevel) firstShown(root, a -> a instanceof BtnMainLevel && ((BtnMainLevel) a).getLevelId() == id);
	}

	static void sleep(long ms) {
		if (ms <= 0)
			return;
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
