/*
 * Checks the locked path of the challenge button. With 99 levels passed, the test opens the map
 * and closes its pop-ups. A tap on the button must then show the text asking to pass level 100,
 * while the map stays and no challenge layer appears.
 */
package com.badlogic.gdx.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnChallenge;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.StringUtil;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gate: before main level 100 is passed the challenge button only names the level to pass. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChallengeLockedTest {

	@Test
	public void towerStaysShutBeforeLevel100() {
		// 99 passed levels is one short of the gate.
		Host.passedLevels(99);
		Host host = new Host();
		LayerMain map = host.toMap();
		host.closePopUps(map, 150);
		Actor btn = map.getBtnZoneBottomLeft().getBtn(BtnChallenge.class);
		assertTrue(host.waitReachable(btn, 300));

		host.tap(btn);
		assertNotNull("pass level 100 first", Host.label(host.stage().getRoot(), StringUtil.format(S.needPassLevel_$s, 100)));
		// 120 frames give any layer change time to happen before the negative check.
		host.frames(120);
		assertFalse("no tower", host.shows("LayerChallenge"));
		assertTrue(host.shows("LayerMain"));
	}
}
