/*
 * Entry point of the game. Construction builds or reuses the viewport, batch and stage, routes
 * input through InputDispatcher and ScreenManager, and opens LoadingScene. Each render frame runs
 * postQueue, acts the stage (several times when fast-forward is on) and draws it, recording update
 * and draw times. Resize and resume broadcast status codes to screens, and shutdown() releases the
 * batch, stage and shared caches before exiting.
 */
package app.ui;

import app.asset.DisposableCache;
import app.asset.SoundManager;
import app.asset.TextureManager;
import app.ads2.BallList;
import app.home.LoadingScene;
import app.scene.InputDispatcher;
import app.scene.ScreenManager;
import engine.GameBase;
import platform.Audio;
import platform.Config;
import platform.Platform;
import scene.ViewStage;
import render.Batch;
import render.DefaultBatch;
import transition.StatusCode;
import viewport.ScreenViewport;
import viewport.Viewport;

public class GameApp extends GameBase {

	public static GameApp instance;
	public static boolean fastForward;
	public static int fastForwardSteps;
	protected static boolean disposed;
	public static final BallList<Runnable> postQueue = new BallList<>();
	protected ViewStage stage;
	protected Viewport viewport;
	protected Batch batch;
	protected boolean ownsBatch;
	protected boolean running;
	private long frameStart;
	long updateNanos;
	long renderNanos;

	public GameApp() {
		this.init();
	}

	public static void shutdown() {
		if (instance != null) {
			instance.disposeAll();
			instance = null;
		}
		Audio.app.exit();
		GameApp.disposed = true;
	}

	public static ViewStage getStage() {
		// The stage is reached through the static instance, so this works only once a GameApp has
		// been constructed.
		return instance.stage;
	}

	/** Called when the window is resized. */
	@Override
	public void resize(int width, int height) {
		// Sizes below 800 by 640 are ignored; for example, 1024 by 600 leaves the viewport
		// unchanged.
		if (width < 800 || height < 640) {
			return;

		}
		if (this.stage == null) {
			return;
		}
		Viewport stageViewport = this.stage.getViewport();
		// 根据宽高决定界面方向
		boolean landscape = width < height;
		if (landscape) {
			applyOrientation(true);
		} else {
			applyOrientation(false);
		}

		stageViewport.update(width, height, true);
		// 统一广播 resize 给 Layers（让它们刷新弹窗布局）
		app.scene.ScreenManager.broadcastMessage(StatusCode.CODE_2001);
	}

	@Override
	public void render(float delta) {
		// 已销毁则屏蔽一切输出
		if (GameApp.disposed) {
			return;
		} else if (instance == null) {
			GameApp.instance = this;
		}
		super.render(delta);
		// Posted tasks run every frame before the stage acts.
		for (Runnable task : postQueue) {
			task.run();
		}

		this.frameStart = System.nanoTime();

		if (this.running) {
			this.stage.act(delta);
			if (GameApp.fastForward && fastForwardSteps > 0) {
				// With fastForwardSteps at 3, the stage acts four times this frame with the same
				// delta.
				for (int i = 0; i < fastForwardSteps; i++) {
					this.stage.act(delta);
				}
			}

		}
		// frameStart is taken after postQueue runs, so updateNanos covers only stage acting and
		// renderNanos covers only draw().
		updateNanos = System.nanoTime() - frameStart;

		this.stage.draw();

		renderNanos = System.nanoTime() - frameStart - updateNanos;

	}

	protected void registerScreens() {
		Platform.impl.initialize();
		ScreenManager.showScreen(LoadingScene.class);
	}

	public void applyOrientation(boolean landscape) {
		if (this.viewport instanceof ScreenViewport) {
			ScreenViewport sv = (ScreenViewport) viewport;
			if (landscape) {
				// When true, the configured width and height are swapped into the world size; only
				// a ScreenViewport is changed.
				sv.setWorldWidth(Config.height);
				sv.setWorldHeight(Config.width);
			} else {
				sv.setWorldWidth(Config.width);
				sv.setWorldHeight(Config.height);
			}
		}
	}

	public void init() {
		GameApp.instance = this;
		this.running = true;
		Audio.gl.clearColor(0f, 0f, 0f, 1f);
		Audio.input.setCatchBackKey(true);
		this.initEngine();
	}

	public void disposeAll() {

		// 释放底层系统资源
		if (batch != null && this.ownsBatch) {
			try {
				batch.dispose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			batch = null;

		}

		if (stage != null) {
			try {
				stage.dispose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			stage = null;
		}

		// 最后清理其他资源
		DisposableCache.getInstance().disposeAll();
		SoundManager.getInstance().dispose2();
		TextureManager.reset();

	}

	protected void initEngine() {
		// Fields set before this call are kept; ownsBatch is set only when the batch is created
		// here.
		if (this.viewport == null) {
			this.viewport = new ScreenViewport(Config.width, Config.height);
		}
		if (this.batch == null) {
			this.batch = new DefaultBatch();
			this.ownsBatch = true;
		}
		if (this.stage == null) {
			this.stage = new ViewStage(this.viewport, this.batch);
		}
		InputDispatcher.setListener(this.stage);
		Audio.input.setInputProcessor(InputDispatcher.getInputProcessor());

		ScreenManager.setSceneListener(this.stage.getRoot());
		this.stage.setKeyHandler(ScreenManager.getKeyHandler());
		this.registerScreens();
	}

	@Override
	public void pause() {
		// While paused, render still draws the stage but no longer acts it.
		this.running = false;
	}

	@Override
	public void resume() {
		this.running = true;
		ScreenManager.broadcastMessage(StatusCode.CODE_2002);
	}

}
