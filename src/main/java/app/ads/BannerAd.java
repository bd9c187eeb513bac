/*
 * Manages one banner anchored to the bottom of the screen. load builds the MaxAdView and its
 * BannerListener once, using the activity and container from the AdHelper. show attaches the view
 * to the container and requests an ad only on the first show, and hide detaches the view. The SDK
 * load is started by show, not by load, so load must succeed before show does anything.
 */
package app.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import callback.ResultCallback;
import logging.LoggerFacade;
import adsupport.AdType;
import adsupport.BannerListener;

/**
 * Banner广告
 */
public class BannerAd extends AbstractAd
{
    // 广告单元ID
    protected String adUnitId;
    // 广告对象
    protected MaxAdView adView;
    // bannerView容器
    protected ViewGroup container;
    // 上下文
    protected Activity activity;
    // banner监听
    protected BannerListener listener;
    // banner高度
    public static int bannerHeight;

    @Override
    public AdType getAdType() { return AdType.Banner; }
    /**
     * Returns true as soon as the view object exists, whether or not an ad has been filled.
     */
    @Override
    public boolean isReady() { return adView != null; }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClosed() {}

    @Override
    public void load()
    {
        // 广告单元ID没有配置,不加载
        if (adUnitId == null || adUnitId.isEmpty()) {
            LoggerFacade.logError("ADFuncBanner", "广告ID没有配置,不进行加载");
            return;
        }
        if (adHelper == null || adHelper.getActivity() == null) {
            LoggerFacade.logError("ADFuncBanner", "Banner所需View未更新,不进行本次载入");
            return;
        }
        // A built view is reused, so repeated load calls are harmless and the listener is created
        // only once.
        if (adView != null) {
            return;
        }
        // 更新上下文对象
        this.activity = adHelper.getActivity();
        // 更新ViewGroup对象
        this.container = adHelper.getContainer();
        // This check runs before the view is built, so a non-null adView means container is set;
        // hide and show rely on that.
        if (this.activity == null || this.container == null) {
            LoggerFacade.logWarning("ADFuncBanner", "Banner所需ViewGroup未配置! 跳过载入.");
            return;
        }
        // 构建广告对象
        if (this.adView == null) {
            this.adView = new MaxAdView(this.adUnitId, this.activity);
            this.listener = new BannerListener(this);
            this.adView.setListener(this.listener);
            LoggerFacade.logError("ADFuncBanner", "Banner adView构建完成,loadBanner..");
        }
    }

    /**
     * Ignores outside resets, so loadRequested only changes in show and loadAd runs only on the
     * first show; later shows just attach the view again.
     */
    @Override
    public void setLoadRequested(boolean requested) {}

    @Override
    public void show(ResultCallback<Boolean> callback)
    {
        // 没有广告对象
        if (this.adView == null) {
            LoggerFacade.logError("ADFuncBanner", "ShowBanner:", this, " FAILED! No adView!");
            return;
        }
        // 已经显示,不必处理
        if (this.shown) {
            LoggerFacade.logError("ADFuncBanner", "ShowBanner:", this, " is already showed.");
            return;
        }
        LoggerFacade.logError("ADFuncBanner", "ShowBanner:", this);
        // 显示adView
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        params.gravity = Gravity.BOTTOM;
        this.container.addView(this.adView, params);
        this.shown = true;
        if (!loadRequested) {
            loadRequested = true;
            this.adView.loadAd();
        }
    }

    public void hide() 
    {
        if (this.adView == null) { return; }
        LoggerFacade.logError("ADFuncBanner", "HideBanner:", this);
        this.container.removeView(this.adView);
        this.shown = false;
    }

    @Override
    public String toString() {
        return "ADFuncBanner{@" + this.adUnitId + "}";
    }
}
