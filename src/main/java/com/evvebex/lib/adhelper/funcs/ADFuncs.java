/*
 * Holds the state shared by the banner, interstitial and rewarded wrappers: loading, showing and
 * reward flags, the helper that supplies the activity, a group tag and the callback for the
 * current display. Subclasses implement the ready, load, show and end methods.
 * initADStatusStartShow prepares the state at the start of a display, and setRewardValid records a
 * reward. The end of a display is delivered on the libGDX thread with Gdx.app.postRunnable.
 */
package com.evvebex.lib.adhelper.funcs;

import com.badlogic.gdx.Gdx;
import com.evvebex.lib.adhelper.ADHelper;
import com.evvebex.lib.adhelper.data.ADType;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;

/**
 * 广告封装接口,用于对各个平台上单个广告的控制
 */

public abstract class ADFuncs {
    /**
     * Stored and returned for callers; this class never reads it.
     */
    protected Object adGroupTag;
    protected boolean isAdLoading;
    protected boolean isAdShowing;
    /**
     * Reset to false at the start of each display, so a reward from an earlier display does not
     * carry into the next result.
     */
    protected boolean isRewardValid;
    /**
     * Set only by initADStatusStartShow; it holds the callback for the display in progress.
     */
    protected ApiBaseCallBackArg<Boolean> adWatchDoneCallBack;
    protected ADHelper adHelper;

    //广告关闭时的回调: 标记为未显示, 并在GL线程中回调观看结果
    protected ApiBaseCallBackArg<Boolean> adEndCallBackCall = new ApiBaseCallBackArg<Boolean>() {
        @Override
        public void call(Boolean value) {
            ApiBaseLog.v(ADFuncs.class, "[", getADType(), "]当前广告被关闭.回调后续.");
            isAdShowing = false;
            if (adWatchDoneCallBack != null) {
                //广告生命周期回收后,在GL线程的下一帧中启用回调
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        adWatchDoneCallBack.call(isRewardValid);
                    }
                });
            }
        }
    };

    public abstract ADType getADType();

    public abstract boolean isAdReady();
    public abstract void loadAD();
    public abstract void showAD(ApiBaseCallBackArg<Boolean> arg);
    public abstract void adEndCall();

    public void setAdLoading(boolean isLoading) {
        this.isAdLoading = isLoading;
    }

    public Object getAdGroupTag() {
        return adGroupTag;
    }

    public void setAdGroupTag(Object adGroupTag) {
        this.adGroupTag = adGroupTag;
    }

    public ADHelper getAdHelper() {
        return adHelper;
    }

    public void setAdHelper(ADHelper adHelper) {
        this.adHelper = adHelper;
    }

    public ADFuncs() {
    }

    public ADFuncs(ADHelper adHelper) {
        this.adHelper = adHelper;
    }

    public boolean isAdShowing() {
        return isAdShowing;
    }

    public void setAdShowing(boolean isShowing) {
        this.isAdShowing = isShowing;
    }

    /**
     * Subclasses call this just before asking the SDK to show, so listener events see the display
     * as active with no reward yet.
     */
    protected void initADStatusStartShow(ApiBaseCallBackArg<Boolean> arg) {
        isAdShowing = true;
        isRewardValid = false;
        adWatchDoneCallBack = arg;
    }

    public void setRewardValid(boolean isRewardValid) {
        this.isRewardValid = isRewardValid;
    }
}
