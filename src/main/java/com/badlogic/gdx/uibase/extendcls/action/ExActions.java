package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ExActions {
	/**
	 * 
	 * Follow the positional relationship of the target actor,in the specified form
	 * <p>
	 * Similar to {@link Actions#moveToAligned(float, float, int, float, Interpolation)}
	 */
	public static MoveToTargetAction moveToTargetAligned (Actor target,float offX,float offY,int offAlign,
			float duration,Interpolation interpolation) {

		// This sets MoveToTargetAction's own target field, the actor to follow. It hides
		// Action.target, and the moving actor is bound when the action is added to it.
		MoveToTargetAction action = Actions.action(MoveToTargetAction.class);
		
		action.target = target;
		action.offX = offX;
		action.offY = offY;
		action.offAlign = offAlign;
		
		// The end point is the followed actor's center plus the offset. offAlign selects which
		// point of the moving actor lands there.
		float x = target.getX(Align.center) + offX;
		float y = target.getY(Align.center) + offY;
		
		action.setPosition(x, y, offAlign);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
	
		return action;
	}
}
