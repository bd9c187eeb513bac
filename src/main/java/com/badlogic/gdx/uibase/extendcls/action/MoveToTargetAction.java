package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;

/**
 * Follow the position relationship of the target,in the specified alignment
 * @see com.badlogic.gdx.uibase.extendcls.action.ExActions#moveToTargetAligned(Actor, float, float, int, float, com.badlogic.gdx.math.Interpolation)
 */
public class MoveToTargetAction extends MoveToAction {
	/**
	 * This field hides Action.target. It is the followed actor, while the inherited field is the
	 * actor being moved.
	 */
	public Actor target;
	
	public float offX = 0,offY = 0;
	public int offAlign;

	@Override
	public void reset() {
		super.reset();
		target = null;
		offX = 0;
		offY = 0;
		offAlign = Align.center;
	}

	@Override
	protected void update (float percent) {
		// The end point is recomputed from the followed actor before each interpolation step, so
		// the mover keeps up if it moves. If it is null, the last end point stays.
		if( null != target ){
			float x = target.getX(Align.center)+offX,y = target.getY(Align.center)+offY;
			setPosition(x, y, offAlign);
		}
		super.update(percent);
	}
	
	
}
