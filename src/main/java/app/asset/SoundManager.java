/*
 * Plays sound effects loaded through an asset manager, as a singleton registered with Services as
 * an Updater. On desktop, names resolve under the resource directory of Gdx.files.e(); elsewhere
 * the asset manager's default resolver is used. Sounds must already be queued in the asset
 * manager: playSound finishes a queued load on demand and skips names that were never queued.
 */
package app.asset;

import app.log.DebugLog;
import f1.AssetManager;
import g1.FileHandleResolver;
import game.settings.Updater;
import i.Application;
import i.Config;
import i.Gdx;
import i.Services;
import i.Storage;
import app.ads2.Array;
import z1.FileHandle;

import java.util.HashMap;
import java.util.Map;

public class SoundManager implements Updater {
	private static SoundManager instance;
	private AssetManager assetManager;
	private boolean musicEnabled = true;

	private boolean soundEnabled = true;

	/**
	 * Read during construction, so Services.instance must exist before the first getInstance.
	 */
	private Storage settings = Services.instance.storage();
	private HashMap<String, i1.a_2> sounds = new HashMap<String, i1.a_2>();
	private boolean pendingStop = false;

	Array<i1.b_2> soundList = new Array<i1.b_2>();

	private SoundManager() {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			this.assetManager = new AssetManager(new FileHandleResolver() {
				String root = Gdx.files.e();

				@Override
				public FileHandle resolve(String fileName) {

					return new FileHandle(this.root + "/resource/" + fileName);
				}
			});
		} else {
			this.assetManager = new AssetManager();
		}

	}

	private i1.b_2 loadSound(String fileName) {
		if (!this.assetManager.contains(fileName)) {
			if (Config.debug) {
				DebugLog.print("[SoundMgr:playSound] not load sound of:", fileName);
				DebugLog.printCallerAt(3);
			}
			return null;
		}
		if (!this.assetManager.isLoaded(fileName)) {
			this.assetManager.finishLoadingAsset(fileName);
		}
		i1.b_2 player = this.assetManager.get(fileName, i1.b_2.class);
		return player;
	}

	public static SoundManager getInstance() {
		if (SoundManager.instance == null) {
			SoundManager.instance = new SoundManager();
			Services.instance.register(SoundManager.instance);
		}
		return SoundManager.instance;
	}

	@Override
	public void update(float delta) {

		// While pendingStop is set, each frame advances loading one step and clears the flag once
		// update reports everything loaded.
		if (this.pendingStop) {
			this.pendingStop = !this.assetManager.update();
		}

	}

	public void dispose2() {
		try {
			this.assetManager.dispose();
			for (final Map.Entry<String, i1.a_2> entry : this.sounds.entrySet()) {
				entry.getValue().dispose();
			}
			// Reached only when every dispose succeeds; an exception skips the rest and keeps the
			// old instance.
			SoundManager.instance = null;
		} catch (final Exception e) {
		}
	}

	public void playSound(String fileName) {
		if (!this.soundEnabled) {
			return;
		}

		try {
			i1.b_2 player = this.loadSound(fileName);
			if (player != null) {
				player.play();
			}
		} catch (final Exception e) {
			if (Config.debug) {
				e.printStackTrace();
			}
		}
	}

}
