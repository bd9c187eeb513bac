/*
 * Wraps a Google Play BillingClient and brings it to a usable state in three steps: connect,
 * initialize the SKU Command, then query item details for that Command's SKU ids. Each step's
 * callback starts the next one, and isReady restarts whichever step is missing. getStatusText
 * turns the same flags into a short status string. Purchase results are forwarded to the
 * BillingHandler, and most of them are posted with runOnUiThread. init must be called before any
 * other method because it creates the client and stores the SKU Command and the PurchaseManager.
 */
package app.billing2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.billing.BillingClientStateListener;
import app.billing.ConsumeParams;
import app.billing.ConsumeResponseListener;
import app.billing.PurchaseHistoryListener;
import app.billing.PurchasesUpdatedListener;
import app.billing.SkuDetailsResponseListener;

import app.command.Command;
import app.result.ResultCallback;
import billing.PurchaseManager;
import logging.LoggerFacade;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
	public final BillingHandler view;
	private BillingClient billingClient;
	public PurchaseManager listener;
	public final Activity activity;
	/**
	 * Each stage has a loading flag and a ready flag, and isReady and getStatusText check the
	 * stages in the same order: connection, SKUs, then item details.
	 */
	private boolean connecting, connected, skuLoading, skuReady, itemsLoading, itemsReady, noNetwork;
	private boolean reconnectEnabled = true;
	private Command skuManager;
	private BillingClientStateListener billingListener = new BillingClientStateListener() {
		@Override
		public void onBillingServiceDisconnected() {
			// After endConnection, reconnectEnabled is false, so an intentional close does not
			// start a new connection.
			if (reconnectEnabled) {
				LoggerFacade.logInfo(this,
						"与Google的连接中断,尝试重新建立连接...");
				reconnect();
			}
		}

		@Override
		public void onBillingSetupFinished(BillingResult billingResult) {
			// connecting is cleared on both outcomes so that a failed setup shows as a failure
			// rather than as still linking.
			connecting = false;
			if (isResultOk(billingResult)) {
				LoggerFacade.logError(this,
						"与Google的连接建立完成");
				connected = true;
				// The skuReady guard keeps a reconnect from initializing the SKUs again once they
				// are ready.
				if (!skuReady) {
					initSkus();
				}
				view.resumeConsumes();
			} else {
				LoggerFacade.logInfo(this,
						"与Google的连接建立失败!", BillingMessages.formatResult(billingResult));
			}
		}
	};

	public BillingManager(Activity context, BillingHandler view) {
		this.activity = context;
		this.view = view;
	}

	/**
	 * The flags are set before the thread starts, so status queries report linking straight away.
	 * An exception from startConnection is only printed.
	 */
	private void reconnect() {
		connected = false;
		connecting = true;
		new Thread() {
			@Override
			public void run() {
				try {
					billingClient.startConnection(billingListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public boolean isReady() {
		// When the result is false, the method also restarts the first missing stage. For example,
		// if the client is connected and the SKUs are ready but no item query is running, it calls
		// querySkuDetails again.
		boolean ok = connected && skuReady && itemsReady;
		// noNetwork is reset on every call, so it reflects only the most recent check.
		noNetwork = false;
		if (!ok) {
			if (!connected) {
				if (!listener.checkReady()) {
					noNetwork = true;
					LoggerFacade.logError(this,
							"支付未就绪,网络检测失败,无网络!");
				} else if (billingClient.c() != 1) {
					LoggerFacade.logError(this,
							"支付未就绪,未与Google连接,重新建立与Google的连接...");
					reconnect();
				} else {
					LoggerFacade.logError(this,
							"支付未就绪,正在与Google进行连接...");
				}
			} else if (!skuReady) {
				if (!skuManager.isReady()) {
					LoggerFacade.logError(this,
							"支付未就绪,SKU未初始化,重新初始化");
					skuManager.complete();
				} else {
					LoggerFacade.logError(this,
							"支付未就绪,SKU正在初始化");
				}
			} else if (!itemsLoading) {
				LoggerFacade.logError(this,
						"支付未就绪,SKU商品列表未同步,重新进行同步");
				querySkuDetails();
			} else {
				LoggerFacade.logError(this,
						"支付未就绪,SKU商品列表正在同步中");
			}
		}
		return ok;
	}

	public void launchFlow(ConsumeParams params, ConsumeResponseListener listener) {
		billingClient.consumeAsync(params, listener);
	}

	public void endConnection() {
		// reconnectEnabled is turned off before closing so the disconnect callback does not reopen
		// the connection.
		reconnectEnabled = false;
		billingClient.b();
	}

	public void init(PurchaseManager listener, Command skuManager) {
		this.skuManager = skuManager;
		this.listener = listener;
		// purchaseListener is declared further down, but field initializers run before the
		// constructor body, so it is already set when init runs.
		billingClient = BillingClient.newBuilder(this.activity).setListener(purchaseListener).b().a();
	}

	/**
	 * A response code of 0 is treated as success and any other code as failure.
	 */
	public boolean isResultOk(BillingResult billingResult) {
		return billingResult.b() == 0;
	}

	/**
	 * Every outcome reaches the view on the UI thread: a null or empty list, a copy of the
	 * purchases, or the error result.
	 */
	private PurchaseHistoryListener purchaseListener = new PurchaseHistoryListener() {
		@Override
		public void onPurchaseHistoryResponse(final BillingResult billingResult, List<Purchase> purchases) {
			if (isResultOk(billingResult)) {
				if (purchases == null || purchases.isEmpty()) {
					LoggerFacade.logError(this, "订单更新回调，返回purchases为空！");
					activity.runOnUiThread(new Runnable() {
						public void run() {
							view.onPurchasesEmpty();
						}
					});
					return;
				}
				// The list is copied so the posted Runnable works on its own snapshot rather than
				// the list handed to the callback.
				final List<Purchase> list = new ArrayList<Purchase>(purchases);
				LoggerFacade.logError(this, "订单更新 x", purchases.size());
				activity.runOnUiThread(new Runnable() {
					public void run() {
						view.onPurchasesUpdated(list);
					}
				});
			} else {
				LoggerFacade.logError(this, "订单更新 返回失败！ ", BillingMessages.formatResult(billingResult));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						view.onPurchaseError(billingResult);
					}
				});
			}
		}
	};

	public void queryPurchases(final String sku) {
		billingClient.queryPurchasesAsync(sku, new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
				// clearLastSku runs on every outcome. Unlike purchaseListener, an empty result or
				// an error here is only logged and is not passed to the view.
				view.clearLastSku();
				if (isResultOk(billingResult)) {
					if (purchases == null || purchases.isEmpty()) {
						LoggerFacade.logError(this, "查询上次中断的SKU[", sku, "] 订单更新回调，返回purchases为空！");
						return;
					}
					final List<Purchase> list = new ArrayList<Purchase>(purchases);
					LoggerFacade.logError(this, "查询上次中断的SKU[", sku, "] 订单更新 x", purchases.size());
					activity.runOnUiThread(new Runnable() {
						public void run() {
							view.onPurchasesUpdated(list);
						}
					});
				} else {
					LoggerFacade.logError(this, "查询上次中断的SKU[", sku, "] 返回失败");
					LoggerFacade.logError(this, "code[", billingResult.b(), "] msg[", billingResult.a(), "]");
				}
			}
		});
	}

	public void initSkus() {
		// The callback is installed before complete() is called, so it receives the result even if
		// complete() reports it immediately. On success, initSkus goes straight on to
		// querySkuDetails.
		skuManager.setCallback(new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				skuLoading = false;
				if (result) {
					LoggerFacade.logError(this, "SKU初始化完成");
					skuReady = true;
					querySkuDetails();
				} else {
					LoggerFacade.logInfo(this, "SKU初始化失败");
				}
			}
		});
		skuLoading = true;
		skuManager.complete();
		LoggerFacade.logError(this, "初始化SKU数据...");
	}

	public void querySkuDetails() {
		List<String> list = new ArrayList<>();
		String[] skus = skuManager.getArgs();
		for (int i = 0; i < skus.length; i++) {
			list.add(skus[i]);
		}
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(list).setType("inapp");
		// itemsLoading is set before the async request and cleared in its callback on both
		// outcomes. On failure itemsReady stays false, so the next isReady call retries.
		itemsLoading = true;
		billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				if (isResultOk(billingResult)) {
					itemsReady = true;
					view.onSkuDetailsLoaded(skuDetailsList);
				} else {
					LoggerFacade.logInfo(this, "同步商品信息失败!", BillingMessages.formatResult(billingResult));
				}
				itemsLoading = false;
			}
		});
	}

	/**
	 * Returns only the result of launching the flow; the purchase itself is reported later through
	 * purchaseListener.
	 */
	public BillingResult launchPurchase(SkuDetails skuDetails) {
		BillingFlowParams flowParams = BillingFlowParams.a().setSkuDetails(skuDetails).a();
		return billingClient.launchBillingFlow(activity, flowParams);
	}

	public String getStatusText() {
		// noNetwork is only updated by isReady, so this text depends on the last isReady call.
		if (noNetwork) {
			return "No network!";
		}
		if (!connected) {
			if (connecting) {
				return "Linking to Google";
			} else {
				return "Faild link Google";
			}
		} else if (!skuReady) {
			if (skuLoading) {
				return "SKU Setting";
			} else {
				return "Faild SKU set";
			}
		} else if (!itemsReady) {
			if (itemsLoading) {
				return "SKU syncing";
			} else {
				return "Faild get item infos";
			}
		} else {
			return "OK";
		}
	}
}
