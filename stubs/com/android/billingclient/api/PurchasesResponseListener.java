/*
 * Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient:billing 4.0.0).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
