/*
 * Stand-in for Google Play Billing's SkuDetails (com.android.billingclient:billing 4.0.0): an item's
 * id and its price text. The billing stand-in finds no items, so it never builds one.
 */
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
