/*
 * Checks MotionEffectActor's triangle index array and its segment count after setSegmentMax. It is
 * built with null arguments because neither case draws.
 */
package com.badlogic.gdx.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** The motion trail's vertex and triangle arrays; only its draw needs GL, and these cases do not draw. */
public class MotionEffectActorTest {

	@Test
	public void defaultSegmentsJoinTheVerticesInAStrip() {
		MotionEffectActor trail = new MotionEffectActor(null, null);

		// In the strip, each triangle shares two vertices with the one before it: (0,1,2) is
		// followed by (1,2,3).
		assertArrayEquals("the first two triangles of the strip", new short[] { 0, 1, 2, 1, 2, 3 },
				Arrays.copyOf(trail.polygonTriangles, 6));
	}

	@Test
	public void fewerSegmentsDropTheTrailAndItGrowsAgain() {
		MotionEffectActor trail = new MotionEffectActor(null, null);
		Actor ball = new Actor();
		trail.setTarget(ball);
		for (int i = 1; i <= 10; i++) {
			ball.setX(i * 10);
			trail.act(0.01f);
		}

		// Ten moves have already filled the trail before the cap drops to 4, and the five moves
		// after it check that the count stays at the new cap.
		trail.setSegmentMax(4);
		trail.act(0.01f);
		for (int i = 1; i <= 5; i++) {
			ball.setX(100 + i * 10);
			trail.act(0.01f);
		}
		assertEquals("the trail keeps at most the new segment count", 4, trail.getSegmentCount());
	}
}
