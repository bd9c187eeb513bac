package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

/**
 * Bezier curve entity movement, 4 control points at most
 *
 */
public class BezierMoveAction extends TemporalAction {

	/**
	 * The alignment picks which point of the actor follows the curve. It is used both to read the
	 * start in begin() and to place the actor in update().
	 */
	private float startX = 0, startY = 0;
	private float endX;
	private float endY;
	private int alignment = Align.bottomLeft;

	// Vector for curve calculation
	final Vector2 out = new Vector2();
	final Vector2 tmp = new Vector2();
	Vector2 control1, control2;

	//callBack function
	private CallBack updateEvent;

	//Get the vector of the target data
	private CallBackObj<Vector2> updateVectorEvent;

	public BezierMoveAction(float duration) {
		super(duration);
	}

	public BezierMoveAction(float duration, Interpolation interpolation) {
		super(duration, interpolation);
	}

	// Get the vector of the target data
	private Vector2 getTargetVector() {
		// A fresh vector is seeded with the end point each frame, and the callback may adjust it.
		// This lets the destination move while the action runs without touching endX/endY.
		Vector2 t = new Vector2(endX, endY);
		if (updateVectorEvent == null) {
			return t;
		} else {
			updateVectorEvent.call(t);
		}
		return t;
	}

	@Override
	protected void begin() {
		startX = target.getX(alignment);
		startY = target.getY(alignment);
		// The default control point sits midway in x and 200 above the higher end. For example,
		// start (0,0) and end (100,50) give (50,250). Once computed it is kept until reset() nulls
		// it, so a restart reuses it.
		if (control1 == null) {
			control1 = new Vector2((startX + endX) * 0.5f,
					Math.max(startY, endY) + 200);
		}
	}

	@Override
	public void reset() {
		super.reset();
		// This is the same value as Align.bottomLeft, the field's initial value.
		alignment = Align.bottom | Align.left;
		startX = startY = 0;
		endX = endY = 0;
		control1 = control2 = null;
		updateVectorEvent = null;
	}

	/**
	 * Control point position (optional), calculated automatically if not set
	 */
	public void setControl1(Vector2 v) {
		control1 = v;
	}
	
	public void setControl2(Vector2 v) {
		control2 = v;
	}

	/**
	 * An existing vector is changed in place, so a Vector2 passed earlier to setControl1(Vector2)
	 * sees the new values.
	 */
	public void setControl1(float x,float y) {
		if(null == control1){
			control1 = new Vector2(x,y);
		}
		control1.set(x,y);
	}

	public void setControl2(float x,float y) {
		if(null == control2){
			control2 = new Vector2(x,y);
		}
		control2.set(x,y);
	}
	
	/**
	 * Update callback, called on every update (optional)
	 */
	public void setUpdateEvent(CallBack updateEvent) {
		this.updateEvent = updateEvent;
	}
	
	/**
	 * Target data vector callback (optional)
	 */
	public void setUpdateVectorEvent(CallBackObj<Vector2> updateVectorEvent) {
		this.updateVectorEvent = updateVectorEvent;
	}
	
	/**
	 * Target position (last endpoint position, alignment: align position)
	 */
	public void setVecEnd(float x, float y, int alignment) {
		endX = x;
		endY = y;
		this.alignment = alignment;
	}

	@Override
	protected void update(float percent) {
		Vector2 currentVec = getTargetVector();
		// control2 picks the curve: without it the curve is quadratic, with it cubic.
		if (control2 == null) {
			Bezier.quadratic(out, percent, new Vector2(startX, startY),
					control1, currentVec,
					tmp);
		} else {
			Bezier.cubic(out, percent, new Vector2(startX, startY),
					control1, control2, currentVec,
					tmp);
		}
		// The same alignment that read the start position is used here, so the aligned point moves
		// along the curve.
		target.setPosition(out.x, out.y, alignment);
		if (null != updateEvent) {
			updateEvent.call();
		}
	}

}
