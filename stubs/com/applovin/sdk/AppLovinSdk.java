/*
 * Stand-in for AppLovin MAX's AppLovinSdk (com.applovin:applovin-sdk). It serves test ads only:
 * initializeSdk calls back on the main thread, and the ads of com.applovin.mediation.ads load and
 * show as the SDK's test ads do. There is no mediation debugger; asking for it is logged.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
	private static final String TAG = "AppLovinSdk";
	private static AppLovinSdk instance;

	private final AppLovinSdkSettings settings;
	private String mediationProvider;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private AppLovinSdk(AppLovinSdkSettings settings) {
		this.settings = settings;
	}

	public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
		if (instance == null) {
			instance = new AppLovinSdk(settings);
		}
		return instance;
	}

	public static AppLovinSdk getInstance(Context context) {
		return getInstance(new AppLovinSdkSettings(context), context);
	}

	public void setMediationProvider(String mediationProvider) {
		this.mediationProvider = mediationProvider;
	}

	public static void initializeSdk(Context context, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "SDK initialized (test ads)");
				listener.onSdkInitialized(new AppLovinSdkConfiguration() {
				});
			}
		});
	}

	public void showMediationDebugger() {
		Log.i(TAG, "showMediationDebugger: no mediation debugger in this build");
	}
}
