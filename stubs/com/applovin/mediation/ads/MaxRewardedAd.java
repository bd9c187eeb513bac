/*
 * Stand-in for AppLovin MAX's MaxRewardedAd (com.applovin:applovin-sdk), one instance per ad unit.
 * It behaves like the SDK's test rewarded ad: loadAd always fills, and showAd plays the video to
 * its end, so the reward is reported only once the ad has been shown. Listeners are called on the
 * main thread: onAdLoaded; then onAdDisplayed, onRewardedVideoStarted, onRewardedVideoCompleted,
 * onUserRewarded and onAdHidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
	private static final String TAG = "MaxRewardedAd";
	private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

	private final String adUnitId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MaxRewardedAdListener listener;
	private MaxAd loadedAd;

	private MaxRewardedAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		MaxRewardedAd ad = instances.get(adUnitId);
		if (ad == null) {
			ad = new MaxRewardedAd(adUnitId);
			instances.put(adUnitId, ad);
		}
		return ad;
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadedAd = new MaxAd() {
				};
				Log.i(TAG, "test ad loaded [" + adUnitId + "]");
				listener.onAdLoaded(loadedAd);
			}
		});
	}

	public boolean isReady() {
		return loadedAd != null;
	}

	public void showAd() {
		final MaxAd ad = loadedAd;
		if (ad == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onAdDisplayFailed(null, new MaxInterstitialAd.NotReadyError());
				}
			});
			return;
		}
		loadedAd = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "test ad displayed [" + adUnitId + "]");
				listener.onAdDisplayed(ad);
				listener.onRewardedVideoStarted(ad);
			}
		});
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoCompleted(ad);
				Log.i(TAG, "test ad rewarded [" + adUnitId + "]");
				listener.onUserRewarded(ad, new MaxReward() {
				});
				Log.i(TAG, "test ad hidden [" + adUnitId + "]");
				listener.onAdHidden(ad);
			}
		});
	}
}
