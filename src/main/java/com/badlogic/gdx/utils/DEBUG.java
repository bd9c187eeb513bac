package com.badlogic.gdx.utils;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Tuning values and debug switches read by the game; the debug tools change them at run time.
 * The switches are off by default.
 */
public class DEBUG {

	/** 插入球:回位时间(秒) */
	public static float ballInsertOverMoveFixTime = 0.08f;
	/** 插入球:越过目标的移动时间(秒) */
	public static float ballInsertOverMoveDelayTime = 0.12f;
	/** 插入球:越过目标的距离 */
	public static float ballInsertOverMoveLen = 10;

	/** 发射球初速(每60帧一帧的移动距离) */
	public static float SHOOT_BALL_MOVE_SPEED = 20;
	public static float SHOOT_BALL_MOVE_SPEED_MIN = 20;
	/** below the 60 of a collision check, so a shot never passes through a ball */
	public static float SHOOT_BALL_MOVE_SPEED_MAX = 40;
	/** 每隔 SHOOT_BALL_MOVE_MULT_DELAY 秒速度乘以此值 */
	public static float SHOOT_BALL_MOVE_MULT = 1.1f;
	public static float SHOOT_BALL_MOVE_MULT_DELAY = 0.1f;

	/** 忽略网络主线关卡数据,使用本地关卡 */
	public static boolean isIgnoreNetMainLevel = false;
	/** 气球无限次点击 */
	public static boolean isUnlimitPopBalloon = false;
	/** 存档不使用混淆文件 */
	public static boolean debugNeverUseMixSave = false;

	/** 本地调试用的活动配置,替代网络配置 */
	public static Map<String, String> localActiveDatas = new HashMap<String, String>();

	/** 自定义游戏背景色,null 不使用 */
	public static Color customBGColor;

	/**
	 * An activity runs on the local debug set when that set holds an entry under the activity's
	 * save key.
	 */
	public static boolean isDebugOnActive(String saveKey) {
		return localActiveDatas.containsKey(saveKey);
	}
}
