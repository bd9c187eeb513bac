package com.badlogic.gdx.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.ad.AdType;
import com.bellelio.marble.blast.lite.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job F6: the house-ad server is not reachable (its URL is fixed in the code); at start the game
 * loads the bundled ad config, keeps its lists and copies the bundled images to local storage,
 * and the failed server request leaves them so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HouseAdConfigTest {

	@Test
	public void bundledAdConfigAndImagesLoadOffline() {
		Host host = new Host();
		assertTrue(host.toTitle(1500));

		assertTrue("the full-screen list is read", host.framesUntil(() -> AdLoader.fullAds != null, 120));
		assertArrayEquals(new String[]{"more"}, AdLoader.fullAds);
		assertEquals("the list is saved for the next start", "more:1",
				Gdx.app.getPreferences("setting").getString("fullAdListNew"));
		assertTrue("its image is copied to local storage", new File(AdImageLoader.getImagePath("more", AdType.fullAd)).length() > 0);
		assertEquals(1, Gdx.app.getPreferences("setting").getInteger("more_fver"));
	}
}
