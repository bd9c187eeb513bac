package com.badlogic.gdx.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Action that runs call() once, on its first act, and then finishes. It can also be kept and
 * called directly as a CallBack.
 */
public abstract class CallAction extends Action {

	/**
	 * Does nothing here; subclasses put the work in it.
	 */
	public void call() {
	}

	@Override
	public boolean act(float delta) {
		call();
		return true;
	}
}
