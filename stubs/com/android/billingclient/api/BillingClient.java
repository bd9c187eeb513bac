/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 4.0.0) on a
 * device without the Play Store's billing service: every request is answered BILLING_UNAVAILABLE,
 * so nothing can be bought and no purchase is ever reported. Listeners are called on the main
 * thread, as the library calls them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

	public static final class BillingResponseCode {
		public static final int SERVICE_TIMEOUT = -3;
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class ConnectionState {
		public static final int DISCONNECTED = 0;
		public static final int CONNECTING = 1;
		public static final int CLOSED = 3;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static final class Builder {
		private Builder() {
		}

		/**
		 * No purchase is ever made here, so the listener is never called.
		 */
		public Builder setListener(PurchasesUpdatedListener listener) {
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * Builds with no checks, while the library's build() throws IllegalArgumentException when
		 * the context or the purchases listener is null or enablePendingPurchases was not called.
		 */
		public BillingClient build() {
			return new BillingClient();
		}
	}

	private static final BillingResult UNAVAILABLE = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int connectionState = ConnectionState.DISCONNECTED;

	private BillingClient() {
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener listener) {
		connectionState = ConnectionState.CONNECTING;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				connectionState = ConnectionState.DISCONNECTED;
				listener.onBillingSetupFinished(UNAVAILABLE);
			}
		});
	}

	public void endConnection() {
		connectionState = ConnectionState.CLOSED;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		return UNAVAILABLE;
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeResponse(UNAVAILABLE, params.getPurchaseToken());
			}
		});
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSkuDetailsResponse(UNAVAILABLE, null);
			}
		});
	}

	public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryPurchasesResponse(UNAVAILABLE, new ArrayList<Purchase>());
			}
		});
	}
}
