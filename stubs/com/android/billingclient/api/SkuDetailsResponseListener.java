/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener (com.android.billingclient:billing 4.0.0).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
