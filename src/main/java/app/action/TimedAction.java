/*
 * Calls onTick on the first act and then again each time interval seconds of delta have been
 * counted down. The action finishes only after setDone(true) has been called.
 */
package app.action;

import scene.Action;

/**
 * 根据时间间隔进行触发的Action
 */
public abstract class TimedAction extends Action {
	protected float elapsed = 0;
	protected float interval;
	protected boolean done = false;

	public TimedAction(float interval) {
		super();
		this.interval = interval;
	}

	@Override
	public boolean act(float delta) {
		if (elapsed <= 0) {
			elapsed = interval;
			onTick();
		}
		elapsed -= delta;
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public abstract void onTick();
}
