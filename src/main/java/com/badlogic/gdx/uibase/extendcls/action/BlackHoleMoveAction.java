package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;

/**
 * Simulate black hole position shift
 *
 */
public class BlackHoleMoveAction extends Action {
	float tx,ty,dt,totalTime;
	Vector2 startPos;
	Interpolation interpolation;
	float totalRotate = 360;
	
	int align;
	
	public BlackHoleMoveAction(float tx,float ty,float totalTime) {
		this(tx,ty,Align.bottomLeft,totalTime,null);
	}
	
	public BlackHoleMoveAction(float tx,float ty,float totalTime,Interpolation interpolation) {
		this(tx,ty,Align.bottomLeft,totalTime,interpolation);
	}
	
	public BlackHoleMoveAction(float tx,float ty,int align,float totalTime) {
		this(tx,ty,align,totalTime,null);
	}
	
	public BlackHoleMoveAction(float tx,float ty,int align,float totalTime,Interpolation interpolation) {
		super();
		this.tx = tx;
		this.ty = ty;
		this.align = align;
		this.totalTime = totalTime;
		this.interpolation =interpolation;
	}

	@Override
	public boolean act(float delta) {		
		// With zero or negative totalTime the actor snaps to the target and the action ends at
		// once. This branch also produces the exact final position.
		if( totalTime <= 0 || dt >= totalTime ) {
			target.setPosition(tx,ty,align);
			return true;
		}
		
		// The start point is captured on the first act, in the same alignment used for setting the
		// position.
		if( startPos == null ){
			startPos = new Vector2(target.getX(align),target.getY(align));
		}
		
		float updateVal = dt/totalTime;
		if( null != interpolation ){
			updateVal = interpolation.apply(updateVal);
		}
		
		// Spiral around the point moving from start to target
		// The center moves linearly toward the target, and the radius is its remaining distance,
		// so the spiral closes onto the target. At start (0,0), target (100,0) and updateVal 0.5:
		// center (50,0), radius 50, angle 180, giving (0,0).
		float cx = (tx-startPos.x)*updateVal+startPos.x;
		float cy = (ty-startPos.y)*updateVal+startPos.y;
		float radius = Vector2.len(tx -cx, ty-cy);
		
		float cr = totalRotate*updateVal;
		float nx = cx+MathUtils.cosDeg(cr)*radius;
		float ny = cy+MathUtils.sinDeg(cr)*radius;
		
		target.setPosition(nx,ny,align);
		// dt advances after positioning, so the first frame uses progress 0.
		dt += delta;
				
		return false;
	}

}
