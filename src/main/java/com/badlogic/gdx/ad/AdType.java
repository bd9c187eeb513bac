package com.badlogic.gdx.ad;

//广告类型：全屏广告、icon广告、条幅广告和原生广告
public enum AdType{
	/**
	 * AdUtil.clickAd sends each value's name as literal text, so a new value also needs a branch
	 * there.
	 */
	fullAd,//全屏广告
	iconAd,//icon广告
	bannerAd,//条幅广告
	nativeAd//原生广告
}
