package com.badlogic.gdx.actor;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

/** The motion trail's vertex and triangle arrays; only its draw needs GL, and these cases do not draw. */
public class MotionEffectActorTest {

	@Test
	public void defaultSegmentsJoinTheVerticesInAStrip() {
		MotionEffectActor trail = new MotionEffectActor(null, null);

		assertArrayEquals("the first two triangles of the strip", new short[] { 0, 1, 2, 1, 2, 3 },
				Arrays.copyOf(trail.polygonTriangles, 6));
	}
}
