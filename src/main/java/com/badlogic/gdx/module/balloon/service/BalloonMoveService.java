/*
 * Pure path math for the balloon: act time from 0 to 20 s maps to a horizontal sweep and a wave
 * offset that the caller scales.
 */
package com.badlogic.gdx.module.balloon.service;

import com.badlogic.gdx.math.Vector2;

public class BalloonMoveService {

	private static final int TIME = 20;
	private static final int[] range = {-6, 6};

	public static boolean canMove(float time) {
		return time >= 0f && time <= TIME;
	}

	public static Vector2 moveBySin(float time, float stageWidth, float ballonWidth) {
		float progress = time / TIME;
		// The angle sweeps from -6 to 6 radians. For example, time 10 gives progress 0.5 and angle 0.
		float angle = range[0] + progress * (range[1] - range[0]);
		double y = Math.sin(angle);
		// Example: stage 1000, balloon 100, time 10 gives x = 1100 * 0.5 - 50 = 500; at time 0 the
		// center sits half a width left of the stage.
		return new Vector2((stageWidth + ballonWidth) * progress - ballonWidth * 0.5f, (float) y);
	}

	// y = ln(angle^2 + 1) * sin(angle)
	public static Vector2 moveCompositeFunction(float time, float stageWidth, float ballonWidth) {

		float progress = time / TIME;
		float angle = range[0] + progress * (range[1] - range[0]);
		float y = (float) (Math.log(angle * angle + 1) * (Math.sin(angle)));
		return new Vector2((stageWidth + ballonWidth) * progress - ballonWidth * 0.5f, y);
	}


}
