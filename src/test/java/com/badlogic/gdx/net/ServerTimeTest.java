package com.badlogic.gdx.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job F9: the first server answer's Date header gives the game its server time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ServerTimeTest {

	@Test
	public void serverAnswerSetsTheServerTime() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		try {
			Host host = new Host();
			assertFalse("no server time before any answer", ServerTimeMgr.isServerTimeOkay());
			CooYoGame.serverUrl = server.url();

			assertTrue(host.toTitle(1500));
			assertTrue(host.framesUntil(ServerTimeMgr::isServerTimeOkay, 300));
			// the Date header has whole seconds
			long off = ServerTimeMgr.getServerTime() - System.currentTimeMillis();
			assertTrue("server time is now, off by " + off, Math.abs(off) < 5000);
		} finally {
			server.stop();
		}
	}
}
