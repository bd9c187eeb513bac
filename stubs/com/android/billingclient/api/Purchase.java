/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing 4.0.0): one order
 * with its SKUs, token and state. The billing stand-in sells nothing, so it never builds one.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

	public static final class PurchaseState {
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final String orderId;
	private final String purchaseToken;
	private final int purchaseState;
	private final ArrayList<String> skus;

	Purchase(String orderId, String purchaseToken, int purchaseState, List<String> skus) {
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
		this.purchaseState = purchaseState;
		this.skus = new ArrayList<>(skus);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public ArrayList<String> getSkus() {
		return skus;
	}
}
