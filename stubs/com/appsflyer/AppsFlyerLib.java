/*
 * Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer:af-android-sdk). Nothing is sent to a
 * server: the customer id and each event are only written to the log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String customerUserId;

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setCustomerIdAndLogSession(String customerUserId, Context context) {
		this.customerUserId = customerUserId;
		Log.i(TAG, "session, customer id [" + customerUserId + "]");
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "event [" + eventName + "] " + eventValues + " customer id [" + customerUserId + "]");
	}
}
