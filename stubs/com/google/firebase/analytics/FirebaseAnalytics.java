/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics).
 * Nothing is sent to a server: each event is only written to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				text.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i(TAG, "event [" + name + "]" + text);
	}
}
