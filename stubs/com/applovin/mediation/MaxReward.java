/*
 * Stand-in for AppLovin MAX's MaxReward (com.applovin:applovin-sdk): the reward handed to
 * MaxRewardedAdListener.onUserRewarded. The game only receives it.
 */
package com.applovin.mediation;

public interface MaxReward {
}
