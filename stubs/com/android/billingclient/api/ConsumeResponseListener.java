/*
 * Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient:billing 4.0.0).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
