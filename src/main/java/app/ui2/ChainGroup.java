package app.ui2;

import java.util.Iterator;

import q4.e;

import app.ads2.p_2;

/**
 * Row/column layout group that keeps visible children aligned in a single-axis
 * chain, re-laid out every half second.
 */
public class ChainGroup extends e {

	private float timer = 0;

	private final float positionX;
	private final float positionY;
	private final float offset;
	private final int position;

	public ChainGroup(float x, float y, float offset, int position) {
		n2(false);
		this.positionX = x;
		this.positionY = y;
		this.offset = offset;
		this.position = position;
	}

	@Override
	public void d0(float delta) {
		super.d0(delta);
		// Time past 0.5 is dropped. With frames of 0.3, layout runs at 0.6 and the timer restarts
		// from 0, not 0.1.
		if ((this.timer += delta) < 0.5f) return;

		layoutChildren();
		this.timer = 0.0f;
	}

	public void layoutChildren() {
		// LY never changes, so all placed children share one y and only x moves along the chain.
		float LX = this.positionX;
		float LY = this.positionY;

		Iterator<q4.b_2> iterator = e2().iterator();
		while (iterator.hasNext()) {
			q4.b_2 node = iterator.next();
			// Children for which S0() is false are skipped and do not advance x.
			if (node.S0()) {
				node.u1(LX, LY, this.position);
				// When p_2.e(position) holds, the next x is H0() minus offset; otherwise it is
				// y0() plus offset.
				LX = (p_2.e(this.position) ? node.H0() : node.y0())
							+ (p_2.e(this.position) ? -1 : 1) * this.offset;
			}
		}
	}

	/**
	 * Returns the first child that is an instance of the given class, or null.
	 */
	public <T extends q4.b_2> T findChild(Class<T> klass) {
		// This returns the first match in e2() order. The cast is backed by the isInstance check.
		for (q4.b_2 child : e2()) {
			if (klass.isInstance(child)) return (T) child;
		}
		return null;
	}

}
