/*
 * Stand-in for AppLovin MAX's MaxAd (com.applovin:applovin-sdk): the ad handed to the listeners.
 * The game only passes it on.
 */
package com.applovin.mediation;

public interface MaxAd {
}
