/*
 * Seeds the ".DSET" Android preferences before the game starts, so the title shows DebugSetDialog.
 * The test opens the log view and checks that DebugSetLogs lists lines and that the log cache
 * holds a LayerLogo entry. It then goes back and switches log capture off, reading the result from
 * the same preferences through Gdx.
 */
package com.badlogic.gdx.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A tester who set "always show the debug settings" and "log capture" gets the debug
 * settings on the title; its log view lists the captured log, and log capture can be turned off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DebugSettingsTest {

	@Test
	public void debugSettingsShowTheCapturedLog() {
		// These values are written before the Host exists, so they are present when the game
		// starts; the Gdx read at the end uses the same store name.
		RuntimeEnvironment.getApplication().getSharedPreferences(".DSET", Context.MODE_PRIVATE).edit()
				.putString("aot", "showA").putBoolean("ocl", true).commit();
		Host host = new Host();
		// Waits up to 1500 frames until the title layer shows and the settings dialog is on the
		// stage.
		assertTrue(host.framesUntil(() -> host.shows("LayerTitle") && Host.find(host.stage().getRoot(), DebugSetDialog.class) != null, 1500));
		host.frames(40);
		Group set = Host.find(host.stage().getRoot(), DebugSetDialog.class);

		host.tap(Host.label(set, "[打开日志记录]"));
		assertTrue("the log view shows", host.framesUntil(() -> Host.find(host.stage().getRoot(), DebugSetLogs.class) != null, 60));
		// "lines" is read by reflection from the log view; a non-empty Array means captured
		// entries reached it.
		Array<?> lines = (Array<?>) Host.field(Host.find(host.stage().getRoot(), DebugSetLogs.class), "lines");
		assertTrue("it lists the captured log", lines.size > 0);
		assertTrue(DebugHelper.getLogCaches().toString().contains("LayerLogo|"));
		// Going back leaves the log view so the settings dialog's labels can be tapped again.
		host.back();
		host.frames(40);

		Actor logOn = Host.label(set, "开启日志记录:是");
		assertNotNull(logOn);
		host.tap(logOn);
		// The default is true, so the check passes only if "ocl" was stored as false.
		assertFalse("log capture is off for the next start", Gdx.app.getPreferences(".DSET").getBoolean("ocl", true));
	}
}
