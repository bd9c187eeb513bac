/*
 * Tweens an integer held by an IntHolder from startValue to endValue over duration seconds,
 * writing a rounded value every frame. act applies progress before it advances elapsed, so the
 * first frame writes startValue exactly.
 */
package app.action;

import math.TrigUtil;
import scene.Action;
import scene.ui.IntHolder;

public class IntTweenAction extends Action {
	public IntHolder target;
	public int startValue;
	public int endValue;
	float elapsed;
	final float duration;

	public IntTweenAction(IntHolder target, int startValue, int endValue, float interval) {
		super();
		this.target = target;
		this.startValue = startValue;
		this.endValue = endValue;
		this.duration = interval;
	}

	@Override
	public boolean act(float delta) {
		float p = elapsed / duration;
		if (p > 1) {
			p = 1;
		}
		this.applyProgress(p);
		// Completion is reported only on the frame that writes endValue, which is one frame after
		// elapsed first reaches duration.
		if (p >= 1) {
			return true;
		}
		elapsed += delta;
		return false;
	}

	protected void applyProgress(float percent) {
		target.setValue(startValue + TrigUtil.round((endValue - startValue) * percent));
	}
}
