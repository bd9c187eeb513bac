/*
 * Debug helpers: one button makes canPop return true through DEBUG.isUnlimitPopBalloon, another
 * wipes every balloon save key and flushes.
 */
package com.badlogic.gdx.module.balloon.service;

import com.badlogic.gdx.module.balloon.data.BalloonSaveKey;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.utils.DEBUG;

public class BalloonDebugService {

	public static void debugClear() {
		for (BalloonSaveKey key : BalloonSaveKey.values()) {
			// Removes each key listed in BalloonSaveKey, so newly added keys are cleared too.
			BalloonService.PREFERENCES.remove(key.getKey());
		}
		BalloonService.PREFERENCES.flush();
	}

	public static void initBalloon(Table table) {
		DebugService.add(table, DebugService.createBtn("openDebug", () -> {
			DEBUG.isUnlimitPopBalloon = true;
		}));
		DebugService.add(table, DebugService.createBtn("clearSave", BalloonDebugService::debugClear));
	}
}
