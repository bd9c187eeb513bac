/*
 * Holds the state that every ad type shares: whether a load was requested, whether the ad is
 * showing, whether a reward was earned, the caller's result callback and an AdHelper. Subclasses
 * call beginShow before they display an ad, so the show state and the callback are set first, and
 * they clear that state when the ad closes. closeCallback is a ready-made close handler: it marks
 * the ad hidden and posts the stored callback with the rewarded flag through Audio.instance.
 */
package app.ads;

import callback.ResultCallback;
import audio.Audio;
import logging.LoggerFacade;
import helper.AdHelper;
import adsupport.AdType;

/**
 * 广告基类
 */
public abstract class AbstractAd 
{
    /**
     * Subclasses set this when a load starts and use it to skip repeat loads; setLoadRequested
     * lets outside code clear it.
     */
    protected boolean loadRequested;
    protected boolean shown;
    protected boolean rewarded;
    protected Object data;
    protected ResultCallback<Boolean> callback;
    protected AdHelper adHelper;

    /**
     * 获取数据对象
     * @return 数据对象
     */
    public Object getData() { return data; }

    /**
     * 获取广告操作接口对象
     * @return 广告操作接口对象
     */
    public AdHelper getAdHelper() { return adHelper; }

    /**
     * 获取广告类型
     * @return 广告类型
     */
    public abstract AdType getAdType();

    /**
     * 是否有广告
     * @return true有广告
     */
    public abstract boolean isReady();

    /**
     * 加载广告
     */
    public abstract void load();

    /**
     * 显示广告
     * @param callback 回调
     */
    public abstract void show(ResultCallback<Boolean> callback);

    /**
     * 开始显示
     * @param callback 回调
     */
    protected void beginShow(ResultCallback<Boolean> callback) {
        // Resets rewarded so that a reward from an earlier show cannot leak into this show's
        // result.
        shown = true;
        rewarded = false;
        this.callback = callback;
    }

    /**
     * 是否正在显示
     * @return true正在显示
     */
    public boolean isShowing() { return shown; }

    /**
     * 广告关闭
     */
    public abstract void onAdClosed();

    /**
     * 广告关闭回调
     */
    protected ResultCallback<Boolean> closeCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean value) {
            LoggerFacade.logError(AbstractAd.class, "[", getAdType(), "]当前广告被关闭.回调后续.");
            shown = false;
            // The callback and rewarded fields are read when the posted runnable runs, not at the
            // moment the ad closes.
            if (callback != null) {
                Audio.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(rewarded);
                    }
                });
            }
        }
    };

    /**
     * {@link #data}设置
     */
    public void setData(Object data) { this.data = data; }

    /**
     * {@link #adHelper}设置
     */
    public void setAdHelper(AdHelper adHelper) { this.adHelper = adHelper; }

    /**
     * {@link #loadRequested}设置
     */
    public void setLoadRequested(boolean loadRequested) { this.loadRequested = loadRequested; }

    /**
     * {@link #rewarded}设置
     */
    public void setRewarded(boolean rewarded) { this.rewarded = rewarded; }

    public AbstractAd(AdHelper adHelper) {
        this.adHelper = adHelper;
    }

    public AbstractAd() {}
}
