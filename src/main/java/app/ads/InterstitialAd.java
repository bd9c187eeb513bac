/*
 * Wraps one MaxInterstitialAd for an ad unit. load builds the SDK object with an
 * InterstitialListener and starts a load. show displays the ad once it is ready and stores the
 * callback through beginShow. onAdClosed posts a result of true to that callback and resets the
 * show state. A show that is refused answers false at once instead.
 */
package app.ads;

import com.applovin.mediation.ads.MaxInterstitialAd;

import callback.ResultCallback;
import audio.Audio;
import logging.LoggerFacade;
import helper.AdHelper;
import adsupport.AdType;
import adsupport.InterstitialListener;

/**
 * 插页广告
 */
public class InterstitialAd extends AbstractAd
{
    // 广告单元ID
    protected String adUnitId;
    // 广告对象
    protected MaxInterstitialAd interstitialAd;
    // 监听
    protected InterstitialListener listener;

    public InterstitialAd() {}

    public InterstitialAd(AdHelper adHelper, String adUnitId) {
        super(adHelper);
        this.adUnitId = adUnitId;
        LoggerFacade.logError("ADFuncFullScreen", "创建广告对象[", this, "] ID[", adUnitId, "]");
    }

    @Override
    public AdType getAdType() { return AdType.FullScreen; }

    @Override
    public boolean isReady() { return (this.interstitialAd != null && this.interstitialAd.isReady()); }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClosed()
    {
        // The shown guard means a second close notification, or a close with no show, does
        // nothing, so the callback fires at most once per show.
        if (shown) {
            LoggerFacade.logError("ADFuncFullScreen", "AdClosed END CALL");
            // Copied to a final local so the posted runnable keeps this show's callback, even
            // though the field is cleared right after.
            final ResultCallback callback = this.callback;
            if (callback != null) {
                Audio.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        // Interstitials carry no reward, so a completed show always reports true.
                        callback.onResult(true);
                    }
                });
            }
            this.callback = null;
            this.shown = false;
        }
    }

    @Override
    public void load()
    {
        // 已经请求加载,不必进行本次加载
        if (loadRequested) { return; }
        // 广告单元ID没有配置,不加载
        if (this.adUnitId == null || this.adUnitId.isEmpty()) {
            LoggerFacade.logError("ADFuncFullScreen", "广告ID没有配置,不进行加载");
            return;
        }
        // 当前已加载且准备完成,不必进行本次加载
        if (this.interstitialAd != null && this.interstitialAd.isReady()) { return; }
        // adHelper对象没有准备,不进行加载
        if (this.adHelper == null) {
            LoggerFacade.logError("ADFuncFullScreen", "adHelper 没有配置,不进行加载");
            return;
        }
        // 开始加载广告
        LoggerFacade.logError("ADFuncFullScreen", "[", this, "]加载广告...");
        loadRequested = true;
        // Each accepted load makes a new listener and a new SDK object, replacing any previous
        // ones.
        listener = new InterstitialListener(this);
        this.interstitialAd = new MaxInterstitialAd(this.adUnitId, adHelper.getActivity());
        this.interstitialAd.setListener(listener);
        this.interstitialAd.loadAd();
    }

    /**
     * 显示广告
     * @param callback 回调
     */
    @Override
    public void show(ResultCallback<Boolean> callback)
    {
        // Refuses when nothing is loaded, the ad is not ready yet, or a show is in progress; the
        // callback then gets false synchronously, not through Audio.instance.
        if (this.interstitialAd == null || !this.interstitialAd.isReady() || shown) {
            LoggerFacade.logError("ADFuncFullScreen", "[", this, "]没有广告[", (this.interstitialAd == null), "]或者正在显示[", shown, "]! 但是被调用显示,直接进行回调.");
            // 如果有回调函数,则进行回调
            if (callback != null) { callback.onResult(false); }
            return;
        }
        LoggerFacade.logError("ADFuncFullScreen", "[", this, "] 显示广告>");
        beginShow(callback);
        // 显示插页广告
        this.interstitialAd.showAd();
    }

    @Override
    public String toString() {
        return "ADFuncFullScreen{@" + this.adUnitId + "}";
    }
}
