/*
 * Plain holder of a ball's kind, level, visibility and hidden flags, scale and speed, with no
 * logic beyond setters and one getter.
 */
package app.ball;

import q4.e;

/** 小球的效果属性数据 */
public class BallState extends e {
	/** 球的种类 */
	private int kind;
	public int level = 0;
	public boolean visible = true;
	private boolean hidden = false;
	public float scale;
	public float speed;

	public BallState() {
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
