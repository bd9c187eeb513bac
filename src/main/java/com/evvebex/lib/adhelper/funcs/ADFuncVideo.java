/*
 * Drives one AppLovin MAX rewarded ad unit with the same load, show and end cycle as the
 * interstitial wrapper. The difference is that the end callback receives whether a reward was
 * earned. loadAD obtains the MaxRewardedAd through the SDK's getInstance factory and attaches a
 * RewardMaxAdListener built with this object. That listener can mark the reward through
 * setRewardValid. adEndCall posts the stored callback with the captured reward flag to the libGDX
 * thread and then resets the display state.
 */
package com.evvebex.lib.adhelper.funcs;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.badlogic.gdx.Gdx;
import com.evvebex.lib.adhelper.ADHelper;
import com.evvebex.lib.adhelper.data.ADType;
import com.evvebex.lib.adhelper.data.RewardMaxAdListener;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;

/**
 * 广告封装对象,用于对各个平台上单个广告的控制
 */

public class ADFuncVideo extends ADFuncs{
    public static final String TAG = "ADFuncVideo";

    @Override
    public ADType getADType() {
        return ADType.Video;
    }

    /**
     * Obtained in loadAD through MaxRewardedAd.getInstance rather than a constructor.
     */
    protected MaxRewardedAd adRes;
    protected String adId;
    protected RewardMaxAdListener adListener;

    public ADFuncVideo() {
    }

    public ADFuncVideo(String adId) {
        this.adId = adId;
        ApiBaseLog.v(TAG,"创建广告对象[", this, "] ID[", adId, "]");
    }

    public ADFuncVideo(ADHelper adHelper, String adId) {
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
        // A load in flight blocks another until setAdLoading(false) clears the flag.
        if (isAdLoading) {
            return;
        }

        if (adId == null || adId.isEmpty()) {
            ApiBaseLog.v(TAG,"广告ID没有配置,不进行加载");
            return;
        }

        // A ready ad is kept, so no reload is requested while one is waiting to be shown.
        if (adRes != null && adRes.isReady()) {
            return;
        }

        if (adHelper == null) {
            ApiBaseLog.v(TAG,"adHelper 没有配置,不进行加载");
            return;
        }

        ApiBaseLog.v(TAG,"[", this, "]加载广告...");
        isAdLoading = true;
        adListener = new RewardMaxAdListener(this);
        adRes = MaxRewardedAd.getInstance(adId, adHelper.getActivity());
        adRes.setListener(adListener);
        adRes.loadAd();
    }

    @Override
    public void showAD(ApiBaseCallBackArg<Boolean> arg) {
        if (adRes != null && adRes.isReady() && !isAdShowing) {
            ApiBaseLog.v(TAG,"[", this, "] 显示广告>");
            // Resets isRewardValid to false and stores the callback before showAd, so only this
            // display can set the reward.
            initADStatusStartShow(arg);
            adRes.showAd();
        } else {
            ApiBaseLog.v(TAG,"[", this, "]没有广告[", adRes == null, "]或者正在显示[", isAdShowing, "]! 但是被调用显示,直接进行回调.");
            // When the ad is not ready or is already showing, the caller gets false at once,
            // meaning no reward.
            if (arg != null) {
                arg.call(false);
            }
        }
    }

    //当前广告显示即将结束, 被收回生命周期
    @Override
    public void adEndCall() {
        // Only runs while a display is active, so a repeated end event is ignored.
        if (isAdShowing) {
            ApiBaseLog.v(TAG,"AdClosed END CALL isRewarded[", isRewardValid, "]");
            // The reward flag and callback are captured now because the runnable runs on a later
            // frame. For example, a user who earned the reward still gets call(true) even if
            // another show resets the fields first.
            final boolean isRewarded = isRewardValid;
            final ApiBaseCallBackArg<Boolean> callBack = adWatchDoneCallBack;
            if (callBack != null) {
                //广告生命周期回收后,在GL线程的下一帧中启用回调
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callBack.call(isRewarded);
                    }
                });
            }
            // Cleared so the callback can fire only once per display.
            adWatchDoneCallBack = null;
            isAdShowing = false;
        }
    }

    @Override
    public String toString() {
        return TAG + "{@" + adId + "}";
    }
}
