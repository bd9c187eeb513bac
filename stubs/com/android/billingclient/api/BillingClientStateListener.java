/*
 * Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing 4.0.0).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);
	void onBillingServiceDisconnected();
}
