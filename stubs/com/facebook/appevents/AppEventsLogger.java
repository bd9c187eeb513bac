/*
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.android:facebook-core). Nothing is
 * sent to a server: app activation and each event are only written to the log.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static void activateApp(Application application) {
		Log.i(TAG, "activateApp");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "event [" + eventName + "]");
	}
}
