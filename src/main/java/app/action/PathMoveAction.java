/*
 * Moves the actor along a Bézier curve from its anchor at begin to an origin point. It uses a
 * quadratic curve through one start control point, or a cubic curve when an end control point is
 * also set. The destination is rebuilt on every update and a point listener may adjust it, so the
 * path can end at a moving goal.
 */
package app.action;

import app.callback.Callback;
import app.callback.Consumer;
import math.Bezier;
import math.Vector2;
import scene.actions.TemporalAction;

public class PathMoveAction extends TemporalAction {
	final Vector2 position = new Vector2();
	final Vector2 velocity = new Vector2();
	private float originX, originY;
	private float boundX = 0, boundY = 0;
	private Consumer<Vector2> pointListener;
	Vector2 startPoint;
	Vector2 endPoint;
	private Callback onArrive;
	private int align = 12;

	public PathMoveAction(float duration) {
		super(duration);
	}

	/**
	 * A new vector is made on each call so the listener can change it freely without touching
	 * originX/originY.
	 */
	private Vector2 createPoint() {
		Vector2 p = new Vector2(originX, originY);
		if (pointListener == null) {
			return p;
		}
		pointListener.accept(p);
		return p;
	}

	@Override
	protected void begin() {
		boundX = actor.getAnchorX(align);
		boundY = actor.getAnchorY(align);
		if (startPoint == null) {
			// Without an explicit start control point, one is placed halfway in x between actor
			// and origin, with 200 added to the larger y. For example, actor (0,0) and origin
			// (100,50) give (50,250).
			startPoint = new Vector2((boundX + originX) * 0.5f, Math.max(boundY, originY) + 200);
		}
	}

	@Override
	protected void update(float percent) {
		Vector2 p = createPoint();
		// endPoint is only set through setEnd, so a cubic path needs setEnd to be called before
		// the action runs.
		if (endPoint == null) {
			Bezier.quadraticBezier(this.position, percent, new Vector2(boundX, boundY), startPoint, p, velocity);
		} else {
			Bezier.cubicBezier(this.position, percent, new Vector2(boundX, boundY), startPoint, endPoint, p, velocity);
		}
		actor.setPosition(this.position.x, this.position.y, align);
		if (onArrive != null) {
			onArrive.call();
		}
	}

	public void setStart(float x, float y) {
		if (startPoint == null) {
			startPoint = new Vector2(x, y);
		} else {
			this.startPoint.set(x, y);
		}
	}

	public void setEnd(float x, float y) {
		if (endPoint == null) {
			endPoint = new Vector2(x, y);
		} else {
			this.endPoint.set(x, y);
		}
	}

	public void setOrigin(float x, float y, int align) {
		this.originX = x;
		this.originY = y;
		this.align = align;
	}

	@Override
	public void reset() {
		super.reset();
		align = 12;
		// Both control points are cleared so a reused action recomputes its default start point in
		// begin.
		originY = originX = boundY = boundX = 0;
		endPoint = null;
		startPoint = null;
		pointListener = null;
	}
}
