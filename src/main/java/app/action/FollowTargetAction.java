/*
 * Extends MoveAction so the destination follows a moving actor. Before each update, the target's
 * anchor point plus the offset is recomputed, and then the parent interpolates toward that point.
 */
package app.action;

import scene.Actor;
import scene.actions.MoveAction;

/**
 * 跟随目标移动的MoveAction
 */
public class FollowTargetAction extends MoveAction {
	public Actor target;
	public float offsetX, offsetY;
	public int align;

	@Override
	protected void update(float percent) {
		if (target != null) {
			this.setTarget(target.getAnchorX(1) + offsetX, target.getAnchorY(1) + offsetY, align);
		}
		super.update(percent);
	}

	@Override
	public void reset() {
		super.reset();
		target = null;
		offsetX = 0;
		offsetY = 0;
		align = 1;
	}
}
