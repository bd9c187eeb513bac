/*
 * Remembers completed purchase transactions in a saved preferences file. Each key is a transaction
 * identifier and its value is the server time when it was recorded. The static methods go through
 * one lazily created instance, so the file is opened on first use; isOrderDone only checks that
 * the key exists.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.time.ServerTimeMgr;

/**
 * 支付下单检测完成
 */
public class BuyUtil {

	Preferences saveFile = SaveU.FBuy();

	private boolean _isOrderDone(String TransactionIdentifier) {
		return saveFile.contains(TransactionIdentifier);
	}

	private void _recordOrderDone(String TransactionIdentifier) {
		saveFile.putLong(TransactionIdentifier, ServerTimeMgr.getServerTime()).flush();
	}

	// 单例
	private BuyUtil() {
	}

	private static BuyUtil instance;

	private static BuyUtil getInstance() {
		if (instance == null) {
			instance = new BuyUtil();
		}
		return instance;
	}

	public static boolean isOrderDone(String TransactionIdentifier) {
		return getInstance()._isOrderDone(TransactionIdentifier);
	}

	public static void recordOrderDone(String TransactionIdentifier) {
		getInstance()._recordOrderDone(TransactionIdentifier);
	}

}
