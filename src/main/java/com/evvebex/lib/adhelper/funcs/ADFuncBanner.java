/*
 * Wraps an AppLovin MAX banner view for one ad unit. loadAD only builds the MaxAdView and attaches
 * a BannerMaxAdListener, and only once the helper supplies both an activity and a container.
 * showAD attaches that view to the bottom of the helper's ViewGroup and starts the network load
 * the first time it is shown. hideADBanner detaches the view but keeps it, so a later showAD
 * reattaches the same instance. Call loadAD before showAD, because showAD returns early while no
 * view exists.
 */
package com.evvebex.lib.adhelper.funcs;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.evvebex.lib.adhelper.ADHelper;
import com.evvebex.lib.adhelper.R;
import com.evvebex.lib.adhelper.data.ADType;
import com.evvebex.lib.adhelper.data.BannerMaxAdListener;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;

/**
 * 广告封装对象,用于对各个平台上单个广告的控制
 */

public class ADFuncBanner extends ADFuncs{
    public static final String TAG = "ADFuncBanner";
    /**
     * Height in pixels given to the banner's layout params in showAD; it is static, so every
     * banner instance shares one value.
     */
    public static int limitBannerHeight;

    @Override
    public ADType getADType() {
        return ADType.Banner;
    }

    protected String adId;
    protected Activity context;
    protected ViewGroup viewGroup;
    /**
     * Created once in loadAD and kept for this object's lifetime; isAdReady reports its presence,
     * and loadAD uses it to skip rebuilding.
     */
    protected MaxAdView adView;
    protected BannerMaxAdListener adListener;

    public ADFuncBanner() {
    }

    public ADFuncBanner(String adId) {
        this.adId = adId;
        ApiBaseLog.v(TAG, "创建Banner广告对象[", this, "] ID[", adId, "]");
    }

    public ADFuncBanner(ADHelper adHelper, String adId) {
        super(adHelper);
        this.adId = adId;
        ApiBaseLog.v(TAG,"创建Banner广告对象[", this, "] ID[", adId, "]");
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public void loadAD() {
        if(adId == null || adId.isEmpty()) {
            ApiBaseLog.v(TAG,"广告ID没有配置,不进行加载");
            return;
        }

        if (adHelper == null || adHelper.getActivity() == null) {
            ApiBaseLog.v(TAG,"Banner所需View未更新,不进行本次载入");
            return;
        }

        // An existing view means construction already happened, so repeated loadAD calls create no
        // second view or listener.
        if (adView != null) {
            return;
        }

        // The activity and container are cached so that showAD and hideADBanner add to and remove
        // from the same ViewGroup.
        context = adHelper.getActivity();
        viewGroup = adHelper.getViewGroup();

        if (context == null || viewGroup == null) {
            ApiBaseLog.e(TAG,"Banner所需ViewGroup未配置! 跳过载入.");
            return;
        }

        if (adView == null) {
            adView = new MaxAdView(adId, context);
            adListener = new BannerMaxAdListener(this);
            adView.setListener(adListener);
            ApiBaseLog.v(TAG,"Banner adView构建完成,loadBanner..");
        }
    }

    /**
     * 获取当前机型最优Banner高度
     */
    public static int getAdHeight(Activity context) {
        // Reads the banner_height dimension resource, converted to whole pixels for the current
        // screen density.
        return context.getResources().getDimensionPixelSize(R.dimen.banner_height);
    }

    @Override
    public void showAD(final ApiBaseCallBackArg<Boolean> callBack) {
        if (adView == null) {
            ApiBaseLog.v(TAG,"ShowBanner:", this, " FAILED! No adView!");
            return;
        }

        // Prevents adding the same view to the container twice; Android rejects a child that
        // already has a parent.
        if (isAdShowing) {
            ApiBaseLog.v(TAG,"ShowBanner:", this, " is already showed.");
            return;
        }

        ApiBaseLog.v(TAG,"ShowBanner:", this);

        // Full width and limitBannerHeight tall, with gravity pinning it to the bottom of the
        // container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, limitBannerHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        viewGroup.addView(adView, layoutParams);

        this.isAdShowing = true;

        // 首次显示时才开始载入广告
        if (!isAdLoading) {
            isAdLoading = true;
            adView.loadAd();
        }
    }

    /**
     * Only detaches the view: adView stays set, so isAdReady remains true and showAD can reattach
     * it.
     */
    public void hideADBanner() {
        if (adView == null) {
            return;
        }
        ApiBaseLog.v(TAG,"HideBanner:", this);
        viewGroup.removeView(adView);
        isAdShowing = false;
    }

    @Override
    public boolean isAdReady() {
        return adView != null;
    }

    /**
     * Empty override: outside updates to the loading state are ignored, leaving isAdLoading
     * controlled by showAD alone.
     */
    @Override
    public void setAdLoading(boolean isLoading) {

    }

    @Override
    public void adEndCall() {

    }

    @Override
    public String toString() {
        return "ADFuncBanner" + "{@" + adId + "}";
    }
}
