package com.badlogic.gdx.utils;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

/**
 * Runs work off the render thread, one task at a time, in the order given.
 */
public class ThreadU {

	private static AsyncExecutor executor;

	public static <T> void exec(AsyncTask<T> task) {
		if (executor == null) {
			executor = new AsyncExecutor(1, "ThreadU");
		}
		executor.submit(task);
	}
}
