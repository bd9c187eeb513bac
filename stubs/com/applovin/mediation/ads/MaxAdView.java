/*
 * Stand-in for AppLovin MAX's MaxAdView (com.applovin:applovin-sdk), the banner view. It behaves
 * like the SDK's test banner: loadAd always fills and calls onAdLoaded on the main thread; the
 * view shows a plain coloured strip.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
	private static final String TAG = "MaxAdView";

	private final String adUnitId;
	private MaxAdViewAdListener listener;

	public MaxAdView(String adUnitId, Context context) {
		super(context);
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setBackgroundColor(Color.DKGRAY);
				Log.i(TAG, "test banner loaded [" + adUnitId + "]");
				listener.onAdLoaded(new MaxAd() {
				});
			}
		});
	}
}
