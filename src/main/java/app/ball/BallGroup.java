/*
 * Draws shadows through BallRenderer.drawShadow for each ball in balls whose S0() is true and
 * whose L0() exceeds this group's own L0().
 */
package app.ball;

import app.ball2.BallRenderer;
import app.ads2.s_2;

/**
 * 绘制球的阴影
 * <P>
 * 只绘制可见且层级高于本角色的球
 */
public class BallGroup extends q4.b_2 {

	public final s_2<RollBall> balls = new s_2<>();

	public BallGroup() {
	}

	@Override
	public void n0(r2.b_2 batch, float parentAlpha) {
		int limit = L0();
		RollBall b;
		for (int i = 0; i < balls.b; i++) {
			b = balls.get(i);
			if (b.S0() && b.L0() > limit) {
				BallRenderer.drawShadow(b, batch, parentAlpha);
			}
		}
	}
}
