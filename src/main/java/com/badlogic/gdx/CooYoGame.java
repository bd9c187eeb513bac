/*
 * Global static configuration shared across the game: default screen size, orientation, version
 * and identifiers, server strings, and debug switches; it has no methods and every field is public
 * and mutable. MainGame reads is_debug and is_debug_showfps: when both are true at render time it
 * draws an FPS and memory overlay, and the batch that overlay needs exists only if is_debug was
 * already true when create ran.
 */
package com.badlogic.gdx;

public class CooYoGame {
	// 当前屏幕大小
	public static int W = 800;
	public static int H = 480;
	// 应用的唯一标示
	public static String appKey = "";
	public static int verInt = 167;
	public static int orientation = 2;// 横竖屏幕
	/**
	 * 是否采用当前系统的时间
	 */
	public static boolean is_use_localTime = false;
	
	public static boolean isLoadAd = false;
	/** 舞台是否按屏幕比例调整 */
	public static boolean isResizeStage = false;
	// 业务域名
	public static String serverUrl = "";
	// 线上投放域名
	public static String uri = "";
	// 投放方标识
	public static String umid = "";
	// 运营
	public static String imei = "";
	// 打包内容 需要编码加密
	public static boolean isEncode = true;
	
	/* *********************  DEBUG ********************* */
	/** 当前设置模式是否是调试模式 */
	public static boolean is_debug = false;
	public static boolean is_debug_showfps = false; // fps
	public static boolean is_debug_showButton = false; // 显示协助侦错用的大按钮
	public static boolean is_debug_openalllevel = false; // 开启所有关卡
	public static boolean is_debug_unlockAllTask = false; // 解锁所有任务
	public static boolean is_debug_showPassLevel = false; // 显示过关界面
	public static boolean is_debug_showAllUI = false; // 显示所有界面
	public static boolean is_debug_showiconad=false;// 图标广告
	public static boolean is_debug_showfullad=false;// 全屏广告
	public static boolean is_debug_showadloadlog = false; // 是否打印广告的加载信息
	public static boolean is_debug_log = false;
	public static String moreUrl = "";// 更多游戏链接地址
	public static String msg = "";// 广告弹出窗口的显示的信息
}
