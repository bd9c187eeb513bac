/*
 * Holds a set of tunable integer parameters in a lazily created singleton, starting from defaults
 * set in the private constructor. updateADUSetsByNet takes a string of key_value pairs separated
 * by ";" and overwrites the matching fields. The public static getters read the current values
 * through the same instance, so a value updated once stays in effect for every later getter call.
 * Nothing orders or checks the min and max pairs, so an update can leave a min above its max.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.util.StringUtil;

public class ParameterM {
	private static ParameterM	m_self;

	/**
	 * These defaults apply until an update string is parsed; for example, getCoinByGear(1) returns
	 * 100 and getReCount returns 2.
	 */
	private ParameterM() {
		minFPass = 1;
		maxFPass = 5;
		minDPass = 8;
		maxDPass = 12;
		minPPass = 3;
		maxPPass = 8;
		reCount = 2;
		popNoAdCount = 5;
		miniCoin = 1000;
		ci1 = 100;
		ci2 = 200;
		ci3 = 400;
		ci4 = 600;
		ci5 = 800;
		ciMin = 30;
		ciMax = 60;
		comLevel_min = 2;
		comLevel_max = 6;
		watchAD_min = 8;
		watchAD_max = 12;
		defeat_min = 5;
		defeat_max = 10;
		debuffOpen = 100;
		buffOpen = 0;
	}

	/**
	 * Returns the min field when min is true and the max field otherwise. The egg helpers below
	 * follow the same pattern.
	 */
	private int _eggComLevel(boolean min){
		return min?comLevel_min:comLevel_max;
	}
	private int _eggDefeat(boolean min){
		return min?defeat_min:defeat_max;
	}
	private int _eggWatchAD(boolean min){
		return min?watchAD_min:watchAD_max;
	}
	/**
	 * Note the pairing here: true returns buffOpen and false returns debuffOpen.
	 */
	private int _getBuffOpen(boolean min){
		return min?buffOpen:debuffOpen;
	}
	private int _getCiMax() {
		return ciMax;
	}

	private int _getCiMin() {
		return ciMin;
	}

	/**
	 * Gears 1 to 5 map to ci1 to ci5, so gear 3 returns ci3 (400 by default), and any other gear
	 * throws ArrayIndexOutOfBoundsException. The array is rebuilt on each call, so it reflects any
	 * updates made since.
	 */
	private int _getCoinByGear(int gear) {
		return new int[]{ci1, ci2, ci3, ci4, ci5}[gear - 1];
	}

	private int _getMaxDPass() {
		return maxDPass;
	}

	private int _getMaxFPass() {
		return maxFPass;
	}

	private int _getMaxPPass() {
		return maxPPass;
	}

	private int _getMinDPass() {
		return minDPass;
	}

	private int _getMinFPass() {
		return minFPass;
	}

	private int _getMinPPass() {
		return minPPass;
	}

	private int _getMiniCoin() {
		return miniCoin;
	}

	private int _getPopNoADCount() {
		return popNoAdCount;
	}

	private int _getReCount() {
		return reCount;
	}

	/**
	 * A null or empty string changes nothing. Each ";"-separated part is handled on its own, so
	 * "CiMin_40;ReC_3" sets ciMin to 40 and reCount to 3. An empty part, as in "a_1;;b_2", splits
	 * into one piece and is skipped.
	 */
	private void _updateSuperSets(String setStr) {
		if (setStr != null && setStr.length() > 0) {
			LLU.v(this,"解析参数配置:",setStr);
			for(String part : setStr.split(";")) {
				parseSetPart(part);
			}
		}
	}

	public static int eggComLevel(boolean min){
		return getInstance()._eggComLevel(min);
	}
	public static int eggDefeat(boolean min){
		return getInstance()._eggDefeat(min);
	}
	public static int eggWatchAD(boolean min){
		return getInstance()._eggWatchAD(min);
	}
	public static int getBuffOpen(boolean min){
		return getInstance()._getBuffOpen(min);
	}
	public static int getCoinByGear(int gear) {
		return getInstance()._getCoinByGear(gear);
	}
	public static int getCoinMax() {
		return getInstance()._getCiMax();
	}
	public static int getCoinMin() {
		return getInstance()._getCiMin();
	}
	public static int getMaxDPass() {
		return getInstance()._getMaxDPass();
	}
	public static int getMaxFPass() {
		return getInstance()._getMaxFPass();
	}
	public static int getMaxPPass() {
		return getInstance()._getMaxPPass();
	}
	public static int getMinDPass() {
		return getInstance()._getMinDPass();
	}
	public static int getMinFPass() {
		return getInstance()._getMinFPass();
	}
	public static int getMinPPass() {
		return getInstance()._getMinPPass();
	}
	public static int getMiniCoin() {
		return getInstance()._getMiniCoin();
	}
	public static int getPopNoADCount() {
		return getInstance()._getPopNoADCount();
	}
	public static int getReCount() {
		return getInstance()._getReCount();
	}

	/**
	 * Created on first use. Every static getter and the update entry point share this instance.
	 */
	private static ParameterM getInstance() {
		if (m_self == null) {
			m_self = new ParameterM();
		}
		return m_self;
	}

	/**
	 * Splits on "_" and uses only the first two pieces: "ReC" alone has one piece and is ignored,
	 * while "ReC_3_x" uses "3" as the value. Keys are case-sensitive, and unknown keys fall
	 * through the switch without effect. Each value goes through StringUtil.convertInt with the
	 * field's current value as its second argument.
	 */
	private void parseSetPart(String setPart) {
		String[] keys = setPart.split("_");
		if(keys.length > 1){
			String key = keys[0];
			String val = keys[1];
			switch (key) {
				case "debuff":
					debuffOpen = StringUtil.convertInt(val, debuffOpen);
					LLU.v(this, "更新 debuff开启关卡:",debuffOpen );
					break;
				case "buff":
					buffOpen = StringUtil.convertInt(val, buffOpen);
					LLU.v(this, "更新 保护buff开启关卡:",buffOpen );
					break;
				case "CLMin":
					comLevel_min = StringUtil.convertInt(val,comLevel_min);
					LLU.v(this, "更新 砸蛋完成关卡最小值:",comLevel_min );
					break;
				case "CLMax":
					comLevel_max = StringUtil.convertInt(val,comLevel_max);
					LLU.v(this, "更新 砸蛋完成关卡最大值:",comLevel_max );
					break;
				case "DfMin":
					defeat_min = StringUtil.convertInt(val,defeat_min);
					LLU.v(this, "更新 砸蛋关卡失败最小值:",defeat_min );
					break;
				case "DfMax":
					defeat_max = StringUtil.convertInt(val,defeat_max);
					LLU.v(this, "更新 砸蛋关卡失败最大值:",defeat_max );
					break;
				case "WAdMin":
					watchAD_min = StringUtil.convertInt(val,watchAD_min);
					LLU.v(this, "更新 砸蛋观看广告最小值:",watchAD_min );
					break;
				case "WAdMax":
					watchAD_max = StringUtil.convertInt(val,watchAD_max);
					LLU.v(this, "更新 砸蛋观看广告最大值:",watchAD_max );
					break;


				case "DCMax":
					maxDPass = StringUtil.convertInt(val,maxDPass);
					LLU.v(this, "更新 超级奖励失败最大值:",maxDPass );
					break;
				case "DCMin":
					minDPass = StringUtil.convertInt(val, minDPass);
					LLU.v(this, "更新 超级奖励失败最小值:",minDPass );
					break;
				case "CiMax":
					ciMax = StringUtil.convertInt(val, ciMax);
					LLU.v(this, "更新 胜利金币最大值:",ciMax );
					break;
				case "CiMin":
					ciMin = StringUtil.convertInt(val, ciMin);
					LLU.v(this, "更新 胜利金币最小值:",ciMin );
					break;
				case "FCMax":
					maxFPass = StringUtil.convertInt(val, maxFPass);
					LLU.v(this, "更新 超级奖励保底最大值:",maxFPass );
					break;
				case "FCMin":
					minFPass = StringUtil.convertInt(val, minFPass);
					LLU.v(this, "更新 超级奖励保底最小值:",minFPass );
					break;
				case "PCMax":
					maxPPass = StringUtil.convertInt(val, maxPPass);
					LLU.v(this, "更新 超级奖励通关最大值:",maxPPass );
					break;
				case "PCMin":
					minPPass = StringUtil.convertInt(val, minPPass);
					LLU.v(this, "更新 超级奖励通关最小值:",minPPass );
					break;
				case "ReC":
					reCount = StringUtil.convertInt(val,reCount);
					LLU.v(this, "更新 视频复活次数:", reCount);
					break;
				case "PNAd":
					popNoAdCount = StringUtil.convertInt(val,popNoAdCount);
					LLU.v(this, "更新 去广告弹窗弹出所需次数:", popNoAdCount);
					break;
				case "MnC":
					miniCoin = StringUtil.convertInt(val, miniCoin);
					LLU.v(this, "更新 金币广告弹出阈值:", miniCoin);
					break;
				case "Ci1":
					ci1 = StringUtil.convertInt(val,ci1);
					LLU.v(this, "更新 金币广告第一档:", ci1);
					break;
				case "Ci2":
					ci2 = StringUtil.convertInt(val,ci2);
					LLU.v(this, "更新 金币广告第二档:", ci2);
					break;
				case "Ci3":
					ci3 = StringUtil.convertInt(val,ci3);
					LLU.v(this, "更新 金币广告第三档:", ci3);
					break;
				case "Ci4":
					ci4 = StringUtil.convertInt(val,ci4);
					LLU.v(this, "更新 金币广告第四档:", ci4);
					break;
				case "Ci5":
					ci5 = StringUtil.convertInt(val,ci5);
					LLU.v(this, "更新 金币广告第五档:", ci5);
					break;
			}
		}
	}

	/**
	 * These fields are written only by the constructor and parseSetPart, and read only through the
	 * private getters and their public static wrappers.
	 */
	private int	minFPass;
	private int	maxFPass;
	private int	minDPass;
	private int	maxDPass;
	private int	minPPass;
	private int maxPPass;
	private int	reCount;
	private int	popNoAdCount;
	private int miniCoin;
	private int ci1;
	private int ci2;
	private int ci3;
	private int ci4;
	private int ci5;
	private int ciMin;
	private int ciMax;
	private int comLevel_min; //砸蛋完成关卡 最小值
	private int comLevel_max; //砸蛋完成关卡 最大值
	private int watchAD_min; //砸蛋观看广告 最小值
	private int watchAD_max; //砸蛋观看广告 最大值
	private int defeat_min; //砸蛋关卡 失败 最小值
	private int defeat_max; //砸蛋关卡 失败 最大值
	private int buffOpen;//保护buff开启关卡
	private int debuffOpen; //debuff开启关卡

	/**
	 * The only public way to change parameters; it passes the whole string on to _updateSuperSets.
	 */
	public static void updateADUSetsByNet(String setStr) {
		getInstance()._updateSuperSets(setStr);
	}

}
