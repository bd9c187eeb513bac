/*
 * Keeps a pool of ad wrappers grouped by ad type, filled through addAds, and routes show, hide,
 * load and query requests to them. startInitAD sets up and starts the AppLovin SDK. Its callback
 * sets the init flag and loads every registered ad. Until then, show calls report false and load
 * and hide calls do nothing. Show and query calls use the first wrapper, in registration order,
 * that is ready, has the requested class and, when asked, holds the identical group tag. Most work
 * is posted to the activity's UI thread, so callbacks can run after the calling method returns.
 */
package com.evvebex.lib.adhelper;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.evvebex.lib.adhelper.data.ADType;
import com.evvebex.lib.adhelper.funcs.ADFuncBanner;
import com.evvebex.lib.adhelper.funcs.ADFuncFullScreen;
import com.evvebex.lib.adhelper.funcs.ADFuncVideo;
import com.evvebex.lib.adhelper.funcs.ADFuncs;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ADHelper {
	public static final String TEST_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	public static final float AD_OUT_OF_TIME_RESET = 1f;//广告时间超过
	/**
	 * A no-op callback used for banners, so the wrapper's showAD always receives a non-null
	 * callback even though banner callers pass none.
	 */
	private static final ApiBaseCallBackArg<Boolean> EMPTY_CLOSE_CALL = new ApiBaseCallBackArg<Boolean>() {
		@Override
		public void call(Boolean arg) {

		}
	};
	public ADHelper(Activity activity, ViewGroup viewGroup) {
		this.activity = activity;
		this.viewGroup = viewGroup;
	}
	/**
	 * Wrappers grouped by the type each one reports. List order is registration order and decides
	 * which ready ad is picked first. A type gets an entry only once something of that type has
	 * been added.
	 */
	private final Map<ADType, ArrayList<ADFuncs>> adFuncPool = new HashMap<>();

	private final Activity activity;
	private final ViewGroup viewGroup;
	/**
	 * Gates showing, hiding, loading and the banner-showing query; it is false until the SDK init
	 * callback or a caller sets it.
	 */
	private boolean isADInitDone;

	/**
	 * Returns true if any registered ad of the type is ready, is an instance of adClass and, when
	 * isTargetGroup is set, holds the very same groupTag object. Tags are compared with !=, so an
	 * equal but distinct object does not match. This check ignores the init flag.
	 */
	private <T extends ADFuncs> boolean isAdLoaded(ADType type, Class<T> adClass, boolean isTargetGroup, Object groupTag) {
		ArrayList<ADFuncs> adFuncs = adFuncPool.get(type);
		if (adFuncs != null && !adFuncs.isEmpty()) {
			for (ADFuncs adFunc : adFuncs) {
				if (!adFunc.isAdReady()) {
					continue;
				}
				if (!adClass.isInstance(adFunc)) {
					continue;
				}
				if (isTargetGroup && adFunc.getAdGroupTag() != groupTag) {
					continue;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Before init, calls back false at once. After init it posts to the UI thread, finds a match
	 * by the same rules as isAdLoaded and hands the callback to that wrapper, or calls back false
	 * if none matches. A null callback is allowed.
	 */
	private <T extends ADFuncs> void showAD(ADType type, Class<T> adClass, ApiBaseCallBackArg<Boolean> callback, boolean isTargetGroup, Object groupTag) {
		if(!isADInitDone){
			if(callback != null){
				callback.call(false);
			}
			ApiBaseLog.v(this,"广告组件未初始化");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ADFuncs> list = adFuncPool.get(type) ;
				if(list == null || list.isEmpty()){
					if(callback != null) {
						callback.call(false);
					}
					return;
				}
				for (ADFuncs ads : list) {
					if (!ads.isAdReady()) {
						continue;
					}
					if (!adClass.isInstance(ads)) {
						continue;
					}
					if (isTargetGroup && ads.getAdGroupTag() != groupTag) {
						continue;
					}
					// The wrapper now owns the callback; returning here means one request shows at
					// most one ad.
					ads.showAD(callback);
					return;
				}
				if (callback != null) {
					callback.call(false);
				}
			}
		});
	}


	/**
	 * Files each wrapper under its own type, points it at this helper and returns the same array.
	 * A null array is returned unchanged. Adding the same wrapper twice lists it twice.
	 */
	public ADFuncs[] addAds(ADFuncs... funcAdses) {
		if (funcAdses != null && funcAdses.length > 0) {
			for (int i = 0; i < funcAdses.length; i++) {
				ADFuncs funcAds = funcAdses[i];
				ArrayList<ADFuncs> adFuncsArrayList = adFuncPool.get(funcAds.getADType());
				if (adFuncsArrayList == null) {
					adFuncsArrayList = new ArrayList<>();
					adFuncPool.put(funcAds.getADType(), adFuncsArrayList);
				}
				adFuncsArrayList.add(funcAds);
				funcAdses[i].setAdHelper(this);
			}
		}
		return funcAdses;
	}

	public ADFuncs addAdsBanner(String adId) {
		// The array holds just the wrapper created here, so index 0 is that wrapper.
		return addAds(new ADFuncBanner(this, adId))[0];
	}

	public ADFuncs addAdsFullScreen(String adId) {
		return addAds(new ADFuncFullScreen(this, adId))[0];
	}

	public ADFuncs addAdsVideo(String adId) {
		return addAds(new ADFuncVideo(this, adId))[0];
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Returns the live map, so changes made through it alter what later show and load calls pick.
	 */
	public Map<ADType, ArrayList<ADFuncs>> getAdFuncPool() {
		return adFuncPool;
	}

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void hideADBanner() {
		if(!isADInitDone){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ADFuncs> bannerAds = adFuncPool.get(ADType.Banner);
				if (bannerAds != null && !bannerAds.isEmpty()) {
					// Only the first ready banner is considered
					for (ADFuncs adFuncs : bannerAds) {
						if (adFuncs.isAdReady() && adFuncs instanceof ADFuncBanner) {
							ADFuncBanner bannerAdFun = (ADFuncBanner) adFuncs;
							if (bannerAdFun.isAdShowing()) {
								bannerAdFun.hideADBanner();
							}
							// Stops at the first ready banner even when it is not showing, so
							// later banners are never hidden.
							break;
						}
					}
				}
			}
		});
	}


	public boolean isAdBannerLoaded() {
		return isAdLoaded(ADType.Banner, ADFuncBanner.class, false, null);
	}

	/**
	 * Unlike hideADBanner, checks every ready banner and runs on the calling thread. Any exception
	 * is printed and treated as false.
	 */
	public boolean isBannerAdShowed() {
		if(!isADInitDone){
			return false;
		}
		try {
			ArrayList<ADFuncs> bannerAds = adFuncPool.get(ADType.Banner);
			if (bannerAds != null && !bannerAds.isEmpty()) {
				for (ADFuncs adFuncs : bannerAds) {
					if (adFuncs.isAdReady() && adFuncs instanceof ADFuncBanner) {
						ADFuncBanner bannerAdFun = (ADFuncBanner) adFuncs;
						if (bannerAdFun.isAdShowing()) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean isFullScreenAdLoaded() {
		return isAdLoaded(ADType.FullScreen, ADFuncFullScreen.class, false, null);
	}

	public boolean isFullScreenAdLoadedOfGroupTag(Object groupTag) {
		return isAdLoaded(ADType.FullScreen, ADFuncFullScreen.class, true, groupTag);
	}

	public boolean isVideoAdLoaded() {
		return isAdLoaded(ADType.Video, ADFuncVideo.class, false, null);
	}

	public boolean isVideoAdLoadedOfGroupTag(Object groupTag) {
		return isAdLoaded(ADType.Video, ADFuncVideo.class, true, groupTag);
	}

	public void loadADs() {
		if(!isADInitDone){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every registered wrapper of every type is asked to load.
				for (ArrayList<ADFuncs> arrayList : adFuncPool.values()) {
					if (arrayList != null) {
						for (ADFuncs adFuncs : arrayList) {
							adFuncs.loadAD();
						}
					}
				}
			}
		});

	}

	/**
	 * Setting this to true before the SDK is ready lets show and load calls go through.
	 */
	public void setADInitDone(boolean ADInitDone) {
		isADInitDone = ADInitDone;
	}

	public void showADBanner() {
		showAD(ADType.Banner, ADFuncBanner.class, EMPTY_CLOSE_CALL, false, null);
	}

	public void showFullScreeAd(ApiBaseCallBackArg<Boolean> callBack) {
		showAD(ADType.FullScreen, ADFuncFullScreen.class, callBack, false, null);
	}

	public void showFullScreeAdOfGroupTag(ApiBaseCallBackArg<Boolean> callBack, Object groupTag) {
		showAD(ADType.FullScreen, ADFuncFullScreen.class, callBack, true, groupTag);
	}


	/**
	 * Opens the SDK's mediation debugger for this activity without checking the init flag.
	 */
	public void showMaxDebugger() {
		AppLovinSdk.getInstance(activity).showMediationDebugger();
	}
	public void showVideoAd(ApiBaseCallBackArg<Boolean> callBack) {
		showAD(ADType.Video, ADFuncVideo.class, callBack, false, null);
	}

	public void showVideoAdOfGroupTag(ApiBaseCallBackArg<Boolean> callBack, Object groupTag) {
		showAD(ADType.Video, ADFuncVideo.class, callBack, true, groupTag);
	}

	/**
	 * Initialization is asynchronous: the flag is set and ads are loaded only in the listener. If
	 * an exception is thrown here, it is logged and the flag stays false, so show calls keep
	 * reporting false.
	 */
	public void startInitAD() {
		try{
			AppLovinSdkSettings sdkSettings =new AppLovinSdkSettings(activity);
			sdkSettings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
			sdkSettings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://api1.example/privacypolicy/privacypolicy.html"));
			AppLovinSdk.getInstance(sdkSettings,activity).setMediationProvider( "max" );
			AppLovinSdk.initializeSdk( activity, new AppLovinSdk.SdkInitializationListener() {
				@Override
				public void onSdkInitialized(final AppLovinSdkConfiguration configuration )
				{
					ApiBaseLog.v(">ADs","##广告初始化完成!" );

					// The flag must be set before loadADs, which returns at once while it is
					// false.
					setADInitDone(true);

					// AppLovin SDK is initialized, start loading ads
					loadADs();
				}
			} );
		}catch (Exception exception){
			ApiBaseLog.v(">ADs","##广告初始化 FAILED!" );
			exception.printStackTrace();
		}

	}

}
