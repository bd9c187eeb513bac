package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.utils.Base64Coder;
import com.bellelio.marble.blast.lite.Host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job F4: the level server is not reachable here (its URL is fixed in the code), so the job runs
 * its offline path: the network levels saved by an earlier update are loaded at start and
 * override the bundled level, and the failed request keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NetLevelDataTest {

	@Test
	public void savedNetworkLevelsOverrideTheBundledOneOffline() throws Exception {
		String level1 = new String(Files.readAllBytes(Paths.get("src/main/assets/maps/level1.json")), "UTF-8");
		String saved = Base64Coder.encodeString("{\"hd\":\"1\",\"la\":[" + level1.replace("\"speed\":55", "\"speed\":77") + "]}", true);
		RuntimeEnvironment.getApplication().getSharedPreferences("MapNetSet", Context.MODE_PRIVATE).edit()
				.putString("NETDATA", saved).putString("NETDATAMD5", "0123456789abcdef0123456789abcdef").commit();

		Host host = new Host();
		assertTrue(host.toTitle(1500));
		host.frames(60);

		assertNotNull("level 1 comes from the saved network data", NetMainLevelM.getEvdaNorData(1));
		assertEquals(77, NetMainLevelM.getEvdaNorData(1).speed);
		assertNull("level 2 stays the bundled file", NetMainLevelM.getEvdaNorData(2));
		assertEquals("the failed update keeps the saved copy", saved, Gdx.app.getPreferences("MapNetSet").getString("NETDATA"));
	}
}
