/*
 * Moves an actor along a quadratic Bezier curve from where it stands when the action begins to a
 * set end point. The control point is worked out in begin, which runs before the first update.
 */
package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

/**
 * Simulate bird movement
 *
 */
public class BirdMoveAction extends TemporalAction {

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private int alignment = Align.bottomLeft;
	
	//Curve control point
	private float controlX;
	private float controlY;
	
	Vector2 out = new Vector2();
	Vector2 tmp = new Vector2();
	
	/**
	 * The control point sits 100 units sideways toward the end and 100 units below the start. It
	 * goes right only when endX is greater, so an equal x goes left. For example, start (0,0) and
	 * end (50,80) give control (100,-100), so the path dips first.
	 */
	@Override
	protected void begin() {
		startX = target.getX(alignment);
		startY = target.getY(alignment);
		if( endX > startX ){
			//Right
			controlX = startX+100;
		}
		else{
			//Left
			controlX = startX-100;
		}
		controlY = startY-100;
	}

	public int getAlignment() {
		return alignment;
	}

	public float getX() {
		return endX;
	}

	public float getY() {
		return endY;
	}

	@Override
	public void reset() {		
		super.reset();
		alignment = Align.bottom | Align.left;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setPosition(float x, float y) {
		endX = x;
		endY = y;
	}
	
	public void setX(float x) {
		endX = x;
	}
	
	public void setY(float y) {
		endY = y;
	}

	@Override
	protected void update(float percent) {
		// The end point is read at every update, so moving it mid-run bends the remaining path.
		Bezier.quadratic(out, percent, new Vector2(startX, startY), new Vector2(controlX,controlY), new Vector2(endX,endY),
				tmp);
		target.setPosition(out.x, out.y, alignment);
	}

	public void setPosition(float x, float y, int alignment) {
		endX = x;
		endY = y;
		this.alignment = alignment;
	}
}
