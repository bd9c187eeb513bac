/*
 * Shakes an actor around the position it had on its first act. It picks a random offset from a
 * fixed table, slides there linearly over speed seconds, then picks again. Once targetT seconds
 * pass it snaps back to that base.
 */
package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.util.RandomUtil;

/**
 * Shake effect
 */
public class ShakeAction extends Action {
	float tx, ty, mx, my,dt,targetT,speed, st;
	float[] pos;
	int posI;
	Vector2 base;

	public ShakeAction(float target) {
		this(target, 5, 0.03f);
	}

	/**
	 * Shake effect
	 * 
	 * @param target
	 *            Target time
	 * @param range
	 *            Amplitude
	 * @param speed
	 *            Speed (moving to target)
	 */
	public ShakeAction(float target, float range, float speed) {
		targetT = target;
		dt = 0.0f;
		this.speed = speed;
		tx = ty = mx = my = 0.0f;
		st = speed;
		// These are nine x,y offset pairs flattened into one array, each value being -range, 0 or
		// range.
		pos = new float[] { -range, range, 0.0f, range, range, range, -range,
				0.0f, 0.0f, 0.0f, range, 0.0f, -range, -range, 0.0f, -range,
				range, -range };
	}

	@Override
	public boolean act(float delta) {
		if (base == null) {
			base = new Vector2(target.getX(), target.getY());
		}

		dt += delta;
		if (dt >= targetT) {
			target.setPosition(base.x, base.y);
			return true;
		}

		// st starts equal to speed, so the first act picks a target at once. The old target
		// becomes the new start, which keeps the motion continuous.
		if (st >= speed) {
			st = 0.0f;
			mx = tx;
			my = ty;
			posI = RandomUtil.randInt(pos.length / 2);
			tx = pos[posI * 2];
			ty = pos[posI * 2 + 1];
		}
		float x = Interpolation.linear.apply(mx, tx, st / speed);
		float y = Interpolation.linear.apply(my, ty, st / speed);
		target.setPosition(x + base.x, y + base.y);
		st += delta;

		return false;
	}

	@Override
	public void reset() {
		super.reset();
		tx = ty = mx = my = targetT = dt = speed = st = 0;
	}

	@Override
	public void restart() {
		super.restart();
		dt = 0;
		st = speed;
		// Clearing base makes the next act take the actor's current position as the new rest
		// point.
		base = null;
	}

}
