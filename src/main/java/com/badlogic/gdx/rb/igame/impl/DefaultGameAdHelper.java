/*
 * Stands in for a real ad service. Each show, hide and load call is logged when isLogOn is set and
 * then forwarded to an optional static debug hook, while the loaded checks just return static
 * flags. All fields are static, so a debug screen can set hooks and flags once and every instance
 * sees them. With no hook set, the fullscreen and video calls still invoke their result callback
 * at once, so game flow waiting on them carries on.
 */
package com.badlogic.gdx.rb.igame.impl;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.rb.igame.IGameAdHelper;

/**
 * 默认实现 不做具体广告处理
 */

public class DefaultGameAdHelper implements IGameAdHelper {
	public static boolean isLogOn;
	/**调试：隐藏banner*/
	public static CallBack debugHideBannerAdViewCall;
	/** 调试：隐藏原生广告*/
	public static CallBack debugHideNativeAdViewCall;
	/** 调试：加载广告*/
	public static CallBack debugLoadAdCall;
	/**调试：显示Banner*/
	public static CallBack debugShowBannerAdViewCall;
	/** 调试：响应全屏广告*/
	public static CallBackObj2<String,CallBack> debugShowFullSreenAdCall;
	/**调试：显示原生广告*/
	public static CallBack debugShowNativeAdViewCall;
	/** 调试：响应视频广告*/
	public static CallBackObj2<String,CallBackObj<Boolean>> debugShowVideoAdCall;

	/**
	 * Set from outside to pretend an ad is ready; each flag is returned by the matching loaded
	 * check and starts as false.
	 */
	public static boolean isDebugFullScreenAdLoaded;
	public static boolean isDebugNativeAdLoaded;
	public static boolean isDebugVideoAdLoaded;
	/**
	 * The varargs go straight to GameLog.debug under a fixed tag; with isLogOn false nothing is
	 * logged.
	 */
	private void log(String...s){
		if(isLogOn)GameLog.debug("[DefaultGameAdHelper]",s);
	}

	@Override
	public void hideBannerAdView() {
		log("hideBannerAdView");
		if(debugHideBannerAdViewCall!=null)debugHideBannerAdViewCall.call();
	}

	@Override
	public void hideNativeAdView() {
		log("hideNativeAdView");
		if(debugHideNativeAdViewCall!=null)debugHideNativeAdViewCall.call();
	}

	@Override
	public boolean isHasFullScreenAD() {
		return isDebugFullScreenAdLoaded;
	}

	@Override
	public boolean isNativeAdLoaded() {
		return isDebugNativeAdLoaded;
	}

	@Override
	public boolean isVideoAdLoaded() {
		return isDebugVideoAdLoaded;
	}

	@Override
	public void loadAd() {
		log("loadAd");
		if(debugLoadAdCall!=null)debugLoadAdCall.call();
	}

	@Override
	public void showBannerAdView() {
		log("showBannerAdView");
		if(debugShowBannerAdViewCall!=null)debugShowBannerAdViewCall.call();
	}

	@Override
	public void showFullScreenAd(String pos, CallBack result) {
		log("showFullScreenAd pos:",pos);
		// A hook takes over completely, including whether and when result is called; with neither
		// a hook nor a result the call only logs.
		if(debugShowFullSreenAdCall!=null)debugShowFullSreenAdCall.call(pos,result);
		else if(result!=null)result.call();
	}

	@Override
	public void showNativeAdView() {
		log("showNativeAdView");
		if(debugShowNativeAdViewCall!=null)debugShowNativeAdViewCall.call();
	}
	@Override
	public void showVideoAD(String pos, CallBackObj<Boolean> result) {
		log("showVideoAD pos:",pos);
		// Without a hook the video counts as watched: result receives true, so any reward logic
		// behind it runs.
		if(debugShowVideoAdCall!=null)debugShowVideoAdCall.call(pos,result);
		else if(result!=null)result.call(true);
	}
}
