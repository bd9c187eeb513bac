/*
 * Follows the same lifecycle as the interstitial wrapper, but for a MaxRewardedAd obtained through
 * getInstance. load starts one request per loadRequested cycle. show uses beginShow to reset the
 * reward flag and store the callback, and onAdClosed posts whether a reward was earned. Nothing in
 * this class sets rewarded to true; that value arrives through setRewarded between show and close.
 */
package app.ads;

import com.applovin.mediation.ads.MaxRewardedAd;

import callback.ResultCallback;
import audio.Audio;
import logging.LoggerFacade;
import helper.AdHelper;
import adsupport.AdType;
import adsupport.RewardedListener;

/**
 * 激励广告
 */
public class RewardedAd extends AbstractAd
{
    // 广告单元ID
    protected String adUnitId;
    // 广告对象
    protected MaxRewardedAd rewardedAd;
    // 监听
    protected RewardedListener listener;

    public RewardedAd() {}

    public RewardedAd(AdHelper adHelper, String adUnitId) {
        super(adHelper);
        this.adUnitId = adUnitId;
        LoggerFacade.logError("ADFuncVideo", "创建广告对象[", this, "] ID[", adUnitId, "]");
    }

    @Override
    public AdType getAdType() { return AdType.Video; }

    @Override
    public boolean isReady() { return (this.rewardedAd != null && this.rewardedAd.isReady()); }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClosed()
    {
        if (shown) {
            LoggerFacade.logError("ADFuncVideo", "AdClosed END CALL isRewarded[", rewarded, "]");
            // Both values are copied to locals because the fields are reset right after, and
            // beginShow on a later show would also reset rewarded before the runnable could read
            // it.
            final ResultCallback callback = this.callback;
            final boolean rewarded = this.rewarded;
            if (callback != null) {
                Audio.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, calling setRewarded(true) during the video and then closing
                        // delivers true; closing early without it delivers the false that
                        // beginShow set.
                        callback.onResult(rewarded);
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
            LoggerFacade.logError("ADFuncVideo", "广告ID没有配置,不进行加载");
            return;
        }
        // 当前已加载且准备完成,不必进行本次加载
        if (this.rewardedAd != null && this.rewardedAd.isReady()) { return; }
        // adHelper对象没有准备,不进行加载
        if (this.adHelper == null) {
            LoggerFacade.logError("ADFuncVideo", "adHelper 没有配置,不进行加载");
            return;
        }
        // 开始加载广告
        LoggerFacade.logError("ADFuncVideo", "[", this, "]加载广告...");
        loadRequested = true;
        listener = new RewardedListener(this);        
        // getInstance receives the unit ID and the activity; the listener is attached before
        // loadAd so that load events reach it.
        this.rewardedAd = MaxRewardedAd.getInstance(this.adUnitId, this.adHelper.getActivity());
        this.rewardedAd.setListener(listener);
        this.rewardedAd.loadAd();
    }

    /**
     * 显示广告
     * @param callback 回调
     */
    @Override
    public void show(ResultCallback<Boolean> callback)
    {
        // Uses the same refusal rules as the interstitial: false is reported immediately and
        // nothing is shown.
        if (this.rewardedAd == null || !this.rewardedAd.isReady() || shown) {
            LoggerFacade.logError("ADFuncVideo", "[", this, "]没有广告[", (this.rewardedAd == null), "]或者正在显示[", shown, "]! 但是被调用显示,直接进行回调.");
            // 如果有回调函数,则进行回调
            if (callback != null) { callback.onResult(false); }
            return;
        }
        LoggerFacade.logError("ADFuncVideo", "[", this, "] 显示广告>");
        beginShow(callback);
        // 显示激励广告
        this.rewardedAd.showAd();
    }

    @Override
    public String toString() {
        return "ADFuncVideo{@" + this.adUnitId + "}";
    }
}
