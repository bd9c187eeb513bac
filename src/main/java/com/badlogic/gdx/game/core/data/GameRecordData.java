/*
 * Plain counters for shots, elapsed level time and generated balls.
 */
package com.badlogic.gdx.game.core.data;

public class GameRecordData {
	/** 发射次数 */
	public int shootCount;
	/** 关卡进行的时间 */
	public float levelTime = 0;

	/** 生产的球的数量 */
	public int genBallCount = 0;

}
