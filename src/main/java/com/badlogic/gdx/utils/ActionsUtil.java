/*
 * Builds scene2d action sequences: an endless random rocking motion, slide-in-and-settle sequences
 * that end with a callback, pooled BirdMoveAction moves and a two-bounce interpolation. It also
 * gives offsets for spreading items around a point, either from a fixed table or evenly on a
 * circle. Both offset helpers write into the one shared moveOff vector, so a caller has to copy
 * the result before the next call overwrites it.
 */
package com.badlogic.gdx.utils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.action;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.action.BirdMoveAction;
import com.badlogic.gdx.util.U;

public class ActionsUtil {

	/**
	 * Rotates by x degrees over y seconds and back by the same amount, then calls itself again
	 * with a random angle and duration from the given ranges. Each round ends at the starting
	 * rotation, and the rocking goes on until the actor's actions are removed.
	 */
	public static void addForAction(final Actor actor, final float x, final float y, final float minX, final float maxX, final float minY, final float maxY) {
		Interpolation interpolation = Interpolation.sine;
		actor.addAction(sequence(rotateBy(x, y, interpolation), rotateBy(-x, y, interpolation), run(new Runnable() {

			@Override
			public void run() {
				float nextX = MathUtils.random(minX, maxX);
				float nextY = MathUtils.random(minY, maxY);
				addForAction(actor, nextX, nextY, minX, maxX, minY, maxY);
			}
		})));
	}

	public static BirdMoveAction birdMoveToAligned(float x, float y, int alignment, float duration) {

		return birdMoveToAligned(x, y, alignment, duration, null);
	}

	/**
	 * The first bounce takes 60% of the time at full height and the second takes the remaining 40%
	 * at height end, e.g. end=0.2 gives a small second hop.
	 */
	public static Interpolation bounceOut(float end) {
		final float WIDTHS[] = { 0.6f, 0.4f };
		final float HEIGHTS[] = { 1.0f, end };
		return new Interpolation.BounceOut(WIDTHS, HEIGHTS);
	}

	/**
	 * Moves the actor's centre over 0.6 s to 30 units below (CooYoGame.W / 2, CooYoGame.H / 2),
	 * rises 30 units in 0.15 s to reach that point, waits 0.2 s and then runs callback, which must
	 * not be null.
	 */
	public static Action dialogBgShowAction(final Runnable callback) {
		return Actions.sequence(Actions.moveToAligned(CooYoGame.W / 2, CooYoGame.H / 2 - 30, Align.center, 0.6f, Interpolation.pow2), Actions.moveBy(0, 30, 0.15f), Actions.delay(0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				callback.run();
			}
		}));
	}

	public static Action dialogShowAction(final Runnable callback) {
		// Same path as dialogBgShowAction, but it holds for 1.5 s before the callback.
		return Actions.sequence(Actions.moveToAligned(CooYoGame.W / 2, CooYoGame.H / 2 - 30, Align.center, 0.6f, Interpolation.pow2), Actions.moveBy(0, 30, 0.15f), Actions.delay(1.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				callback.run();
			}
		}));
	}

	/**
	 * 
	 * @param all
	 *            一共几个数量
	 * @param index
	 *            第几个
	 */
	static final Vector2 getMoveOff(int all, int index) {
		int a = U.limit(A2MOVE_OFFSET.length - 1, all - 1);
		int b = U.limit(A2MOVE_OFFSET[0].length - 1, index);
		// Each row of A2MOVE_OFFSET stores x,y pairs, so pair b sits at columns 2b and 2b+1.
		moveOff.set(A2MOVE_OFFSET[a][0 + b * 2], A2MOVE_OFFSET[a][1 + b * 2]);
		return moveOff;
	}

	/**
	 * Offset on a circle of radius 10 * all, evenly spaced by index.
	 */
	static final Vector2 getMoveOffS(int all, int index) {
		// E.g. all=4 and index=1 give an angle of 90 degrees and a radius of 40, so about (0, 40).
		int radius = 10 * all;
		moveOff.set(MathUtils.cosDeg(360f / all * index) * radius, MathUtils.sinDeg(360f / all * index) * radius);
		return moveOff;
	}

	public static BirdMoveAction birdMoveToAligned(float x, float y, int alignment, float duration, Interpolation interpolation) {
		// Taken from the scene2d action pool instead of being constructed, so the instance can be
		// reused once the actor is done with it.
		BirdMoveAction action = action(BirdMoveAction.class);
		action.setPosition(x, y, alignment);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static Action taskShowAction(final Runnable callback) {
		return Actions.sequence(Actions.moveToAligned(CooYoGame.W / 2, CooYoGame.H / 2 - 30, Align.center, 0.6f, Interpolation.pow2), Actions.moveBy(0, 30, 0.15f), Actions.delay(1f), Actions.run(new Runnable() {

			@Override
			public void run() {
				callback.run();
			}
		}));
	}

	public static Action taskTimeShowAction(float time, float time2, float time3, final Runnable callback) {
		// time is how long the slide takes, time2 the 30-unit rise and time3 the hold before
		// callback.
		return Actions.sequence(Actions.moveToAligned(CooYoGame.W / 2, CooYoGame.H / 2 - 30, Align.center, time, Interpolation.pow2), Actions.moveBy(0, 30, time2), Actions.delay(time3), Actions.run(new Runnable() {

			@Override
			public void run() {
				callback.run();
			}
		}));
	}

	/**
	 * Each row holds five x,y pairs, with unused slots at zero. Row 1 places two items at (-30, 0)
	 * and (30, 0), row 2 places three in a triangle, and rows 3 and 4 both place a 2x2 square plus
	 * (0, 0).
	 */
	static final float[][] A2MOVE_OFFSET = { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, },
			{ -30, 0, 30, 0, 0, 0, 0, 0, 0, 0, }, { -30, -30, 30, -30, 0, 30, 0, 0, 0, 0, },
			{ -30, -30, 30, -30, -30, 30, 30, 30, 0, 0, },
			{ -30, -30, 30, -30, -30, 30, 30, 30, 0, 0, }, };

	static Vector2 moveOff = new Vector2();

}
