/*
 * Drives one AppLovin MAX interstitial ad unit. loadAD creates a MaxInterstitialAd, attaches a
 * BaseMaxAdListener built with this object, and requests an ad. showAD displays the ad once it is
 * ready and stores the caller's callback through initADStatusStartShow. adEndCall ends the display
 * by posting that callback to the libGDX thread. isAdLoading blocks new loads until
 * setAdLoading(false) clears it.
 */
package com.evvebex.lib.adhelper.funcs;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.badlogic.gdx.Gdx;
import com.evvebex.lib.adhelper.ADHelper;
import com.evvebex.lib.adhelper.data.ADType;
import com.evvebex.lib.adhelper.data.BaseMaxAdListener;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;

/**
 * 广告封装对象,用于对各个平台上单个广告的控制
 */

public class ADFuncFullScreen extends ADFuncs{
    public static final String TAG = "ADFuncFullScreen";

    @Override
    public ADType getADType() {
        return ADType.FullScreen;
    }

    /**
     * Replaced by a new instance on every load attempt that passes the guards in loadAD.
     */
    protected MaxInterstitialAd adRes;
    protected String adId;
    protected BaseMaxAdListener adListener;

    public ADFuncFullScreen() {
    }

    public ADFuncFullScreen(String adId) {
        this.adId = adId;
        ApiBaseLog.v(TAG,"创建广告对象[", this, "] ID[", adId, "]");
    }

    public ADFuncFullScreen(ADHelper adHelper, String adId) {
        super(adHelper);
        this.adId = adId;
        ApiBaseLog.v(TAG,"创建广告对象[", this, "] ID[", adId, "]");
    }

    @Override
    public boolean isAdReady() {
        return adRes != null && adRes.isReady();
    }

    @Override
    public void loadAD() {
        // A load already in flight blocks another until the loading flag is cleared through
        // setAdLoading.
        if (isAdLoading) {
            return;
        }

        if (adId == null || adId.isEmpty()) {
            ApiBaseLog.v(TAG,"广告ID没有配置,不进行加载");
            return;
        }

        // An ad that is already ready is kept rather than replaced, so its loaded content is not
        // thrown away.
        if (adRes != null && adRes.isReady()) {
            return;
        }

        if (adHelper == null) {
            ApiBaseLog.v(TAG,"adHelper 没有配置,不进行加载");
            return;
        }

        ApiBaseLog.v(TAG,"[", this, "]加载广告...");
        isAdLoading = true;
        adListener = new BaseMaxAdListener(this);
        // Built from the helper's current activity, which is why a missing adHelper stops the load
        // above.
        adRes = new MaxInterstitialAd(adId, adHelper.getActivity());
        adRes.setListener(adListener);
        adRes.loadAd();
    }

    @Override
    public void showAD(ApiBaseCallBackArg<Boolean> arg) {
        // Showing needs a ready ad and no display in progress. initADStatusStartShow runs before
        // showAd so the flags and callback are in place before any listener event arrives.
        if (adRes != null && adRes.isReady() && !isAdShowing) {
            ApiBaseLog.v(TAG,"[", this, "] 显示广告>");
            initADStatusStartShow(arg);
            adRes.showAd();
        } else {
            ApiBaseLog.v(TAG,"[", this, "]没有广告[", adRes == null, "]或者正在显示[", isAdShowing, "]! 但是被调用显示,直接进行回调.");
            // When nothing can be shown, the caller still gets false at once on the current thread
            // instead of waiting for an ad that will not appear.
            if (arg != null) {
                arg.call(false);
            }
        }
    }

    //当前广告显示即将结束, 被收回生命周期
    @Override
    public void adEndCall() {
        // Acts only during a display, so an end event arriving after the flags were reset does
        // nothing.
        if (isAdShowing) {
            ApiBaseLog.v(TAG,"AdClosed END CALL");
            // Copied to a final local because the field is cleared below, before the posted
            // runnable runs.
            final ApiBaseCallBackArg<Boolean> callBack = adWatchDoneCallBack;
            if (callBack != null) {
                //广告生命周期回收后,在GL线程的下一帧中启用回调
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // An interstitial always reports TRUE at the end, whatever isRewardValid
                        // holds.
                        callBack.call(Boolean.TRUE);
                    }
                });
            }
            adWatchDoneCallBack = null;
            isAdShowing = false;
        }
    }

    @Override
    public String toString() {
        return TAG + "{@" + adId + "}";
    }
}
