/*
 * Slides the actor along a quadratic Bézier curve from its anchor at begin to the target given by
 * setPosition. The curve bends through a control point 100 units sideways toward the target and
 * 100 below the starting y.
 */
package app.action;

import math.Bezier;
import math.Vector2;
import scene.actions.TemporalAction;

public class SlideAction extends TemporalAction {
	private float startX, startY, targetX, targetY, endX, endY;
	Vector2 position = new Vector2();;
	Vector2 velocity = new Vector2();;

	private int align = 12;

	@Override
	protected void begin() {
		startX = actor.getAnchorX(align);
		startY = actor.getAnchorY(align);
		// For example, start (50,300) with target x 400 gives control (150,200), while any target
		// x at or below 50 gives (-50,200).
		if (targetX > startX) {
			endX = startX + 100;
		} else {
			endX = startX - 100;
		}
		endY = startY - 100;
	}

	@Override
	protected void update(float percent) {
		Bezier.quadraticBezier(this.position, percent, new Vector2(startX, startY), new Vector2(endX, endY), new Vector2(targetX, targetY), velocity);
		actor.setPosition(this.position.x, this.position.y, align);
	}

	public void setPosition(float x, float y, int align) {
		this.targetX = x;
		this.targetY = y;
		this.align = align;
	}

	@Override
	public void reset() {
		super.reset();
		align = 12;
	}
}
