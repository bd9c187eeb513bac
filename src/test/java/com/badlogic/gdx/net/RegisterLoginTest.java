package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.services.UserService;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After loading, the game registers with the game server, keeps its uid and logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RegisterLoginTest {

	@Test
	public void registersKeepsTheUidAndLogsIn() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		server.setAsGameServer();
		try {
			Host host = new Host();
			assertTrue(host.toTitle(1500));
			ANetMange net = ANetMange.getInstance();
			assertTrue("logged in", host.framesUntil(() -> (Boolean) Host.field(net, "isLogin"), 300));

			String uuid = UserService.getPlayerUUID();
			int uid = server.uidOf(uuid);
			assertTrue("registered with the device's uuid", uid > 0
					&& server.got("/user", "f", "1", "uuid", uuid, "plat", "android", "game", "lite"));
			assertTrue("logged in with the uid the server gave", server.got("/user", "f", "2", "u", "" + uid));
			// a server other than the external one keeps its uid in the local slot
			assertEquals(uid, Gdx.app.getPreferences(".MBLitNet").getInteger("localUid", 0));
			assertTrue(net.isPlayerByUid(uid));
		} finally {
			server.stop();
		}
	}

}
