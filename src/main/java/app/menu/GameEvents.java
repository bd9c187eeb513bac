/*
 * Holds shared static lists of callbacks and handlers that any code can register into, plus an
 * enabled flag; runAll calls a list's callbacks in insertion order.
 */
package app.menu;

import app.callback.Callback;
import app.callback.Consumer;
import app.callback.PairHandler;

import game.level.Level;

import java.util.ArrayList;
import java.util.List;

public class GameEvents {
	public static final List<Consumer<Callback>> startListeners = new ArrayList<>();
	public static final List<Consumer<Callback>> endListeners = new ArrayList<>();
	public static final List<Consumer<Callback>> updateListeners = new ArrayList<>();
	public static final List<Callback> actions = new ArrayList<>();
	public static final List<Consumer<Boolean>> flagListeners = new ArrayList<>();
	public static final List<PairHandler<Level, Integer>> pairListeners = new ArrayList<>();
	public static final List<Callback> pendingActions = new ArrayList<>();
	public static final List<Callback> deferredActions = new ArrayList<>();
	public static final List<Callback> finishedActions = new ArrayList<>();
	public static boolean enabled = false;

	public static void runAll(List<Callback> actions) {
		// The for-each iterator means a callback that adds to or removes from this same list
		// causes ConcurrentModificationException.
		for (Callback action : actions) {
			action.call();
		}
	}
}
