/*
 * Adds rewarded-ad events to the base listener. The reward event marks the wrapper's reward as
 * valid, while the video start and completion events are only logged.
 */
package com.evvebex.lib.adhelper.data;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.evvebex.lib.adhelper.funcs.ADFuncs;
import com.evvebex.lib.base.log.ApiBaseLog;

public class RewardMaxAdListener extends BaseMaxAdListener implements MaxRewardedAdListener  {
	public RewardMaxAdListener(ADFuncs adFunc) {
		super(adFunc);
	}

	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {
		ApiBaseLog.v(TAG,"激励广告 完成播放!");
	}

	@Override
	public void onRewardedVideoStarted(MaxAd ad) {
		ApiBaseLog.v(TAG,"激励广告 开始播放");
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		ApiBaseLog.v(TAG,"激励广告 发放奖励");
		adFunc.setRewardValid(true);
	}
}
