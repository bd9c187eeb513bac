/*
 * A timed value; time can change but value is fixed.
 */
package app.skeleton;

public class Keyframe<T> {
	public float time;
	public final T value;
	public Keyframe( float time, T value) {
		this.time = time;
		this.value = value;
	}
}
