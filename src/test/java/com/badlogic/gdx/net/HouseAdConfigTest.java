package com.badlogic.gdx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdType;
import com.badlogic.gdx.dialog.GameExitDialog;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bellelio.marble.blast.lite.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At start the game asks the house-ad server for its list; the server's list
 * (stubs/server/ads.txt) has a newer version of the full-screen ad the player got bundled at an
 * earlier start ("more", 2 against 1), so the game downloads its picture (adpics/more_full_2.jpg,
 * 32x16; the bundled one is 8x8) over the kept copy. The exit question on the level map shows it,
 * and a tap on it is reported to the ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HouseAdConfigTest {

	@Test
	public void serverAdPictureShowsOnTheExitQuestion() throws Exception {
		// what an earlier start kept: the bundled list and its picture, copied to local storage
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".adgamedata/more_full_2.jpg");
		kept.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/assets/adimages/more_full_2.jpg"), kept.toPath());
		Host.prefs("setting").edit().putString("fullAdListNew", "more:1").putInt("more_fver", 1).commit();
		GameServerStandIn server = new GameServerStandIn();
		server.serveFixedHosts();
		try {
			Host host = new Host();
			assertTrue(host.toTitle(1500));
			assertTrue("the list is asked for", server.got("/showad4.jsp", "fx", "2", "is_buy", "false"));
			byte[] picture = Files.readAllBytes(Paths.get(GameServerStandIn.DIR, "adpics/more_full_2.jpg"));
			assertTrue("the newer picture is downloaded", host.framesUntil(() -> server.got("/adpics/more_full_2.jpg")
					&& Arrays.equals(picture, read(AdImageLoader.getImagePath("more", AdType.fullAd))), 300));
			assertTrue("its version is kept for the next start", host.framesUntil(
					() -> Gdx.app.getPreferences("setting").getInteger("more_fver", 0) == 2, 60));

			LayerMain map = host.toMap();
			host.frames(60);
			host.back();
			assertTrue("the exit question shows", host.framesUntil(() -> host.dialog(map, GameExitDialog.class) != null, 60));
			Image ad = (Image) Host.field(host.dialog(map, GameExitDialog.class), "adBtn");
			assertNotNull("with the house ad", ad);
			assertEquals("the server's picture", 32, ((TextureRegionDrawable) ad.getDrawable()).getRegion().getRegionWidth());
			assertTrue(host.waitReachable(ad, 120));
			host.tap(ad);
			assertTrue("the tap is reported", host.framesUntil(
					() -> server.got("/adclick.jsp", "ad", "more", "adType", "fullAd", "pos", "exit"), 120));
		} finally {
			server.stop();
		}
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			return null;
		}
	}
}
