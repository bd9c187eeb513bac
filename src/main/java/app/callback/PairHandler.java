/*
 * Callback taking two values of independent types in one call.
 */
package app.callback;

public interface PairHandler<T, E> {
	void handle(T a, E b);
}
