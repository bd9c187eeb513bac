package com.bellelio.marble.blast.lite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.standin.RendererStandIn;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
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

	/** Frames through the logo and loading until the title shows its Start button. */
	public boolean toTitle(int max) {
		return framesUntil(() -> startButton() != null, max);
	}

	/** From the title: taps Start, then frames until the level map shows. */
	public boolean toLevelMap(int max) {
		tap(startButton());
		return framesUntil(() -> shows("LayerMain"), max);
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
