package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Offline (the placeholder hosts do not answer): the game plays on to the level map
 * without a uid or a login, with no activity version and no server time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameServerOfflineTest {

	@Test
	public void noServerNoUidNoLogin() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));
		assertTrue(host.toLevelMap(600));
		host.frames(60);
		ANetMange net = ANetMange.getInstance();

		assertFalse("not logged in", net.tryLoginAgain());
		assertEquals("no uid kept", 0, Gdx.app.getPreferences(".MBLitNet").getInteger("ANetUid", 0));
		assertEquals("no activity version", 0, Gdx.app.getPreferences(".MBLitNet").getInteger("ANetMainVersion", 0));
		assertFalse("no server time", ServerTimeMgr.isServerTimeOkay());
	}
}
