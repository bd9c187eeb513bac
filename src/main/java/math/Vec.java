/*
 * Contract for mutable vectors whose operations return the concrete type for chaining.
 */
package math;

public interface Vec <T extends Vec<T>> {
    public T scale (float scale);

    public T add(T v);

    public T set(T v);

}
