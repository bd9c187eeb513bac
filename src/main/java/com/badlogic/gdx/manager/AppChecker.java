package com.badlogic.gdx.manager;

import com.badlogic.gdx.actor.AppCheckerActor;

/**
 * The id check under the name the loaders and layers call; it is AppCheckerActor's check.
 */
public class AppChecker {

	public static void checkIds() {
		AppCheckerActor.checkIds();
	}
}
