/*
 * Gives balloon entries a final integer id fixed at construction.
 */
package app.balloon;

public abstract class BalloonBase implements BalloonEntry {
	public final int id;

	public BalloonBase(int id) {
		this.id = id;
	}
}
