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

/** The first server answer's Date header gives the game its server time, not the device's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ServerTimeTest {

	@Test
	public void serverAnswerSetsTheServerTime() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		server.clockAhead = 3 * 3600000L;
		try {
			Host host = new Host();
			assertFalse("no server time before any answer", ServerTimeMgr.isServerTimeOkay());
			CooYoGame.serverUrl = server.url();

			assertTrue(host.toTitle(1500));
			assertTrue(host.framesUntil(ServerTimeMgr::isServerTimeOkay, 300));
			// the stand-in's clock runs three hours ahead; the Date header has whole seconds
			long off = ServerTimeMgr.getServerTime() - (System.currentTimeMillis() + server.clockAhead);
			assertTrue("server time is the server's clock, off by " + off, Math.abs(off) < 5000);
		} finally {
			server.stop();
		}
	}
}
