/*
 * Memoizes a provider so its value is computed once and then returned to every caller, using
 * double-checked locking on a volatile cache. of() skips wrapping when the delegate is already one
 * of these. get() takes the lock only while nothing is cached, and resolve() rejects a second,
 * different value produced by a reentrant call during the first computation.
 */
package app.di;

import javax.inject.Provider;

public final class DoubleCheckProvider<T> implements javax.inject.Provider<T> {
    /**
     * Sentinel marking an empty cache, so a null result can itself be cached.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> delegate;
    private volatile Object cachedValue = UNINITIALIZED;
    private DoubleCheckProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Guard.requireNonNull(delegate);
        return (delegate instanceof DoubleCheckProvider)
                ? delegate
                : new DoubleCheckProvider<T>(delegate);
    }

    @Override
    public T get() {
        Object result = cachedValue;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = cachedValue;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    cachedValue = resolve(cachedValue, result);
                    // Once a value is stored the delegate is never consulted again, so the
                    // reference is dropped.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

    public static Object resolve (Object currentMemoizedValue, Object newValue) {
        if (currentMemoizedValue != UNINITIALIZED && currentMemoizedValue != newValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + currentMemoizedValue
                            + " & "
                            + newValue
                            + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }
}
