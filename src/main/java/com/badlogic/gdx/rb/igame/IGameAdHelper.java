package com.badlogic.gdx.rb.igame;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;

/**
 * 广告相关接口
 *
 */
public interface IGameAdHelper {
    /**隐藏banner*/
    void hideBannerAdView();
    /**隐藏原生广告*/
    void hideNativeAdView();
    /**全屏广告是否加载上了*/
    boolean isHasFullScreenAD();
    /**原生广告是否加载上了*/
    boolean isNativeAdLoaded();
    /**视频是否加载上了*/
    boolean isVideoAdLoaded();
    /**加载广告*/
    void loadAd();
    /**显示banner*/
    void showBannerAdView();
    /**
     * 显示全屏广告
     *
     * @param pos
     *            广告位置
     * @param result
     *            全屏广告显示完后通知
     */
    void showFullScreenAd(String pos, CallBack result);
    /**显示原生广告*/
    void showNativeAdView();
    /**
     * 播放视频广告
     *
     * @param pos
     *            广告位置
     * @param result
     *            视频广告播放完后的通知，是否显示ok
     */
    void showVideoAD(String pos, CallBackObj<Boolean> result);
}
