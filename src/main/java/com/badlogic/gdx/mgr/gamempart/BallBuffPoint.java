/*
 * Holds per-ball scoring data for one engine: blocker counts before and after a simulated leftward
 * roll, the same-color neighbor count and the ball's index. Instances are pooled, and reset nulls
 * the ball and engine and zeroes blockerCount and sameColors.
 */
package com.badlogic.gdx.mgr.gamempart;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.utils.Pool;

public class BallBuffPoint implements Pool.Poolable {
	/** 最右向左一段统计 */
	public int blockerCount;
	/** 按路线将球向左滚动目标距离后统计 */
	public int blockerCountMoved;
	/** 球体 */
	public RollBall rollBall;
	/** 实际第几个球 */
	public int posIndex;
	/** 同色球数量 */
	public int sameColors;
	/** 这个pos是哪个engine */
	public Engine engine;

	@Override
	public void reset() {
		rollBall = null;
		blockerCount = 0;
		sameColors = 0;
		engine = null;
	}

	@Override
	public String toString() {
		return "BallBuffPoint{blockCount[" + blockerCount + "]," +
				"blockMove[" + blockerCountMoved + "],sameColors[" + sameColors + "]}";
	}
}
