/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin:applovin-sdk). It behaves like the
 * SDK's test interstitial: loadAd always fills, and showAd displays the ad, which the player closes
 * at once. Listeners are called on the main thread: onAdLoaded, then onAdDisplayed and onAdHidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
	private static final String TAG = "MaxInterstitialAd";

	private final String adUnitId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MaxAdListener listener;
	private MaxAd loadedAd;

	/**
	 * The activity is ignored: no ad screen is ever shown over it, unlike the SDK, which displays
	 * the interstitial over that activity.
	 */
	public MaxInterstitialAd(String adUnitId, Activity activity) {
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdListener listener) {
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
					listener.onAdDisplayFailed(null, new NotReadyError());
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
			}
		});
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "test ad hidden [" + adUnitId + "]");
				listener.onAdHidden(ad);
			}
		});
	}

	static class NotReadyError implements MaxError {
		@Override
		public int getCode() {
			return -24;
		}

		@Override
		public String getMessage() {
			return "Attempting to show ad before it is ready";
		}

		@Override
		public int getMediatedNetworkErrorCode() {
			return 0;
		}

		@Override
		public String getMediatedNetworkErrorMessage() {
			return "";
		}

		@Override
		public Object getWaterfall() {
			return null;
		}
	}
}
