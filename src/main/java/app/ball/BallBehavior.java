package app.ball;

import r2.b_2;

/**
 * 球的行为:每帧更新与绘制
 */
public interface BallBehavior {
	/** 每帧更新 */
	void onTick(RollBall ball, float dt);

	/** 绘制球 */
	void onRender(BallActor actor, b_2 batch, float parentAlpha);
}
