/*
 * Builds a FollowTargetAction that moves toward a target actor's anchor point plus an offset over
 * the given interval, tinted with the given color. The destination is set here so the action has a
 * destination before its first update.
 */
package app.action;

import math.Color2;
import scene.Actor;
import scene.actions.Actions;

public class FlyActions {

	public static FollowTargetAction createFly(Actor target, float offsetX, float offsetY, int align, float interval, Color2 color) {
		FollowTargetAction action = Actions.create(FollowTargetAction.class);
		action.target = target;
		action.offsetX = offsetX;
		action.offsetY = offsetY;
		action.align = align;
		action.setTarget(target.getAnchorX(1) + offsetX, target.getAnchorY(1) + offsetY, align);
		action.setDuration(interval);
		action.setColor(color);
		return action;
	}

}
