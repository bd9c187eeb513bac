/*
 * Maps a billing response code to readable text. errLog reads the code from a BillingResult and
 * builds one log line from getMessageZh's text and the result's debug message. msgOfCodeToUser
 * gives English text for the same codes, -3 through 8.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import com.android.billingclient.api.BillingResult;

/**
 * Turns billing codes into text: Chinese via getMessageZh and errLog, English via
 * msgOfCodeToUser.
 */
public class GPLog {
	/**
	 * Calling this with a null result throws NullPointerException. For code 7 the line is rC[7], a
	 * space, getMessageZh(7)'s text, a colon, then the debug message.
	 */
	public static String errLog(BillingResult billingResult) {
		int code = billingResult.getResponseCode();
		// The output is "rC[code] text:" followed by getDebugMessage().
		return "rC[" + code + "] " + getMessageZh(code) + ":" + billingResult.getDebugMessage();
	}

	public static String getMessageZh(int code) {
		switch (code) {
		case -1:
			return "Google服务端连接中断";
		case -3:
			return "Google服务端响应超时";
		case -2:
			return "不支持的功能";
		case 1:
			return "用户取消";
		case 2:
			return "无效服务";
		case 4:
			return "无效商品";
		case 5:
			return "开发者错误";
		case 7:
			return "已购买的商品";
		case 8:
			return "未购买的商品";
		case 3:
			return "无效订单";
		case 6:
			return "错误";
		case 0:
			return "OK";
		default:
			// Unlisted codes still show their number.
			return "UNKNOW(" + code + ")";
		}
	}

	/**
	 * Uses the same case list as getMessageZh. Code 0 gives OK, and any code outside -3..8 falls
	 * to the default with its number, so 12 gives UNKNOW(12).
	 */
	public static String msgOfCodeToUser(int code) {
		switch (code) {
		case -1:
			return "Service disconnected";
		case -3:
			return "Service timeout";
		case -2:
			return "Feature not supported";
		case 1:
			return "User canceled";
		case 2:
			return "Service unavailable";
		case 4:
			return "Item unavailable";
		case 5:
			return "Developer error";
		case 7:
			return "Item already owned";
		case 8:
			return "Item not owned";
		case 3:
			return "Billing unavailable";
		case 6:
			return "Error";
		case 0:
			return "OK";
		default:
			return "UNKNOW(" + code + ")";
		}
	}
}
