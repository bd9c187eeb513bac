package com.badlogic.gdx.action;

import com.badlogic.gdx.actor.AppCheckerActor;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Runs AppCheckerActor's id check on its first act, then finishes, so the actions queued after it
 * follow the check.
 */
public class AppCheckerAction extends Action {

	@Override
	public boolean act(float delta) {
		AppCheckerActor.checkIds();
		return true;
	}
}
