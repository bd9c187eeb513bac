/*
 * Lists the ways the road can change how balls are pushed. Each constant records whether it acts
 * as a timed buff, how long that buff lasts and the icon path shown for it.
 */
package com.badlogic.gdx.game.core.data;

/**
 * 路面应对推球变化的对象
 */
public enum RoadMoveType {
	/**
	 * This is the only constant that is not a buff, so its zero duration is never used as a timer.
	 */
	NormalPush(false, 0, "images/game/ingame/ballbuff/nei-buff-guangyun.png"),// 正常推进
	SlowPush(true, 5.5f, "images/game/ingame/ballbuff/nei-buff-jiansu.png"),// 缓慢推进，
	StopPush(true, 5.5f, "images/game/ingame/ballbuff/nei-buff-zanting.png"),// 停止推进,
	BackPush(true, 5.5f, "images/game/ingame/ballbuff/nei-buff-daotui.png"),// 倒退,
	;

	public final boolean isBuffType;
	public final float buffAppendTime; // 效果持续时间
	public final String buffIconPath;// buff图标显示路径

	RoadMoveType(boolean b, float f, String path) {
		isBuffType = b;
		buffAppendTime = f;
		buffIconPath = path;
	}
}
