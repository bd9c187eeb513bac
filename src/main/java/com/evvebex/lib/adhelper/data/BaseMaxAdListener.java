/*
 * Handles ad SDK events for one wrapper, tracking whether its ad is loaded and driving reloads. A
 * successful load clears the retry count and the wrapper's loading flag. A failed load retries
 * after a growing delay. Hiding an ad, or failing to display it, marks it unloaded, starts a new
 * load and tells the wrapper the ad has ended.
 */
package com.evvebex.lib.adhelper.data;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.evvebex.lib.adhelper.funcs.ADFuncs;
import com.evvebex.lib.base.log.ApiBaseLog;

import java.util.concurrent.TimeUnit;

public class BaseMaxAdListener implements MaxAdListener {
	public final String TAG;
	protected boolean isAdLoaded;
	/**
	 * Counts failed loads in a row; it is reset to 0 on success.
	 */
	protected int retryAttempt;
	public final ADFuncs adFunc;
	public BaseMaxAdListener(ADFuncs adFunc){
		this.adFunc = adFunc;
		String groupTag = adFunc.getAdGroupTag() != null?adFunc.getAdGroupTag().toString():"";
		TAG = "MaxADL["+adFunc.getADType()+"]["+groupTag+"]";
	}

	public boolean isAdLoaded() {
		return isAdLoaded;
	}

	@Override
	public void onAdClicked(MaxAd ad) {

		ApiBaseLog.v(TAG,"点击广告！");
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		// The next load starts before adEndCall, so a replacement is already requested when the
		// wrapper finishes.
		isAdLoaded = false;
		adFunc.loadAD();
		ApiBaseLog.v(TAG,"广告展示失败! code[",error.getCode(),"] msg[", error.getMessage(),error.getMediatedNetworkErrorCode(),error.getMediatedNetworkErrorMessage(), error.getWaterfall(),"]");
		adFunc.adEndCall();

	}

	@Override
	public void onAdDisplayed(MaxAd ad) {

		ApiBaseLog.v(TAG,"广告展示成功！");
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		isAdLoaded = false;
		adFunc.loadAD();
		adFunc.adEndCall();
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		// Ad failed to load
		// Retry with exponentially higher delays, up to a maximum delay of 64 seconds
		retryAttempt++;
		// The delay is 2^min(6, attempt) seconds: attempt 1 gives 2 s, attempt 3 gives 8 s, and
		// attempt 6 or more stays at 64 s.
		final long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
		adFunc.getAdHelper().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Handler() binds to the current thread's looper, so creating it inside
				// runOnUiThread runs the retry on the UI thread.
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						// The loading flag is cleared before loadAD, so the wrapper is no longer
						// marked as loading when the retry starts.
						adFunc.setAdLoading(false);
						adFunc.loadAD();
					}
				}, delayMillis );
			}
		});

		ApiBaseLog.v(TAG,"广告加载失败! code[",error.getCode(),"] msg[",error.getMessage(),"]");
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		// Reset retry attempt
		retryAttempt = 0;

		isAdLoaded = true;
		adFunc.setAdLoading(false);
		ApiBaseLog.v(TAG,"广告加载完成!");
	}
}
