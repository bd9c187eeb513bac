/*
 * Pairs a time with a typed value; the value stays null until set.
 */
package config;

public class Keyframe<T> {
    public float time;
    public T value = null;
}
