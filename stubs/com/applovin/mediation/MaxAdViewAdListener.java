/*
 * Stand-in for AppLovin MAX's MaxAdViewAdListener (com.applovin:applovin-sdk): the banner view's
 * extra events.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
	void onAdExpanded(MaxAd ad);

	void onAdCollapsed(MaxAd ad);
}
