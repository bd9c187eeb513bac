package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Calls loopCall whenever dt <= 0, then waits dtTime again
 *
 */
public abstract class TimeLoopAction extends Action {
	protected float dtTime;// time interval

	protected float dt = 0;
	protected boolean isLoopDone = false;

	public TimeLoopAction(float dtTime) {
		this.dtTime = dtTime;
	}

	public abstract void loopCall();// Call every time interval dtTime after act, Just logic

	@Override
	public boolean act(float delta) {
		// dt starts at 0, so loopCall runs on the first act, then again after dtTime elapses. If
		// dtTime is 0 or less, it runs every act.
		if (dt <= 0) {
			dt = dtTime;
			loopCall();
		}
		dt -= delta;
		// Setting isLoopDone inside loopCall ends the action on that same act.
		return isLoopDone;
	}

	public boolean isLoopDone() {
		return isLoopDone;
	}

	public void setLoopDone(boolean isLoopDone) {
		this.isLoopDone = isLoopDone;
	}
}
