/*
 * Stand-in for AppLovin MAX's MaxRewardedAdListener (com.applovin:applovin-sdk): the rewarded ad's
 * extra events.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
	void onRewardedVideoStarted(MaxAd ad);

	void onRewardedVideoCompleted(MaxAd ad);

	void onUserRewarded(MaxAd ad, MaxReward reward);
}
