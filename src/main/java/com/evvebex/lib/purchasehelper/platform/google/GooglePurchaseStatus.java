/*
 * Tracks whether Google Play Billing is ready to sell by moving through three stages: connecting
 * the BillingClient, initializing the SKU set, then querying SKU details. Boolean flags record
 * each stage and are shared by the connection listener, the SKU callbacks, checkPurchaseReady and
 * statueLog. checkPurchaseReady retries whichever stage is missing, and the first connection is
 * started from there. Purchase updates are copied and passed to the platform object on the UI
 * thread. init must run before any other method, because it builds the billing client they all
 * use.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.sku.IPurchaseSKU;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来进行Google商店服务的连接和初始化
 */
public class GooglePurchaseStatus {
    public final Activity activity;
    public final PurchasePlatformGoogle pPlatform;

    /**
     * Set only by checkPurchaseReady, which clears it on every call, and checked first by
     * statueLog.
     */
    private boolean isNetInvalid;
    private boolean isLinkedGoogle;
    private boolean isLinkingGoogle;
    private boolean isSKUSetting;
    private boolean isSKUSetted;
    private boolean isSKUSyncing;
    private boolean isSKUSynced;
    /**
     * Stays true until endPurchaseStatus, and gates the automatic reconnect when the service
     * disconnects.
     */
    private boolean isNeedRelinkToGoogle = true;

    private BillingClient billingClient;
    private IPurchaseSKU skuSet;
    public PurchaseHelper pHelper;

    public GooglePurchaseStatus(Activity activity, PurchasePlatformGoogle pPlatform) {
        this.activity = activity;
        this.pPlatform = pPlatform;
    }

    public void init(PurchaseHelper pHelper, IPurchaseSKU skuSet) {
        this.skuSet = skuSet;
        this.pHelper = pHelper;
        // The listener set here receives the outcome of every billing flow started through
        // startBilling.
        billingClient = BillingClient.newBuilder(this.activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * 结果是否有效
     */
    public boolean isResultOK(BillingResult result) {
        return BillingClient.BillingResponseCode.OK == result.getResponseCode();
    }

    private void startLinkToGoogle() {
        // Resetting the flags first makes statueLog report "Linking to Google" while the
        // connection is being made.
        isLinkedGoogle = false;
        isLinkingGoogle = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    // An exception is only printed, so isLinkingGoogle stays true until another
                    // attempt is made.
                    billingClient.startConnection(linkListener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    private BillingClientStateListener linkListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Google的Service死掉后会进入该事件,如果不是主动结束连接的话需要重连
            if (isNeedRelinkToGoogle) {
                ApiBaseLog.w(this, "与Google的连接中断,尝试重新建立连接...");
                // Reconnection happens only while isNeedRelinkToGoogle is true, so a connection
                // closed by endPurchaseStatus stays closed.
                startLinkToGoogle();
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            // Cleared on both success and failure, so statueLog shows "Faild link Google" after a
            // failed setup.
            isLinkingGoogle = false;
            if (isResultOK(result)) {
                ApiBaseLog.v(this, "与Google的连接建立完成");
                isLinkedGoogle = true;
                // After a reconnect, SKU initialization is skipped if it already succeeded, and
                // only the connection is restored.
                if (!isSKUSetted) {
                    skuInit();
                }
                // Runs after each successful setup, including reconnects, so pending consumptions
                // are retried.
                pPlatform.reConsumeTokens();
            } else {
                ApiBaseLog.w(this, "与Google的连接建立失败!", GPLog.errLog(result));
            }
        }
    };

    /**
     * 更新购买结果回调
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            if (isResultOK(result)) {
                if (purchases == null || purchases.isEmpty()) {
                    ApiBaseLog.v(this, "订单更新回调，返回purchases为空！");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pPlatform.onUiThread_PurchaseUpdateEmpty();
                        }
                    });
                } else {
                    // The list is copied before it is posted to the UI thread, so the runnable
                    // keeps its own list.
                    final List<Purchase> copied = new ArrayList<>(purchases);
                    ApiBaseLog.v(this, "订单更新 x", purchases.size());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pPlatform.onUiThread_buyOrderConfirm(copied);
                        }
                    });
                }
            } else {
                ApiBaseLog.v(this, "订单更新 返回失败！ ", GPLog.errLog(result));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pPlatform.onUiThread_buyOrderFaild(result);
                    }
                });
            }
        }
    };

    //--------------------------------------------------------

    /**
     * 结束购买状态
     */
    public void endPurchaseStatus() {
        // The flag is cleared before the connection ends, so the disconnect callback does not
        // start a new connection.
        isNeedRelinkToGoogle = false;
        billingClient.endConnection();
    }

    /**
     * 校验购买API是否就绪
     *
     * @return : true就绪，false未就绪
     */
    public boolean checkPurchaseReady() {
        // Holds whether the connection is already up, so a false value leads to the network and
        // connection branch below.
        boolean needLink = isLinkedGoogle;
        boolean isReady = (isLinkedGoogle && isSKUSetted && isSKUSynced);
        isNetInvalid = false;
        // Only the first missing stage is restarted on each call, so callers poll until this
        // returns true. For example, if the client is linked and the SKUs are set but details are
        // neither synced nor syncing, skuQuery runs and false is returned.
        if (!isReady) {
            if (!needLink) {
                if (!pHelper.isNetworkValid()) {
                    isNetInvalid = true;
                    ApiBaseLog.v(this, "支付未就绪,网络检测失败,无网络!");
                } else if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING) {
                    ApiBaseLog.v(this, "支付未就绪,未与Google连接,重新建立与Google的连接...");
                    startLinkToGoogle();
                } else {
                    ApiBaseLog.v(this, "支付未就绪,正在与Google进行连接...");
                }
            } else {
                if (!isSKUSetted) {
                    if (!skuSet.isIniting()) {
                        ApiBaseLog.v(this, "支付未就绪,SKU未初始化,重新初始化");
                        skuSet.initPurchaseSKU();
                    } else {
                        ApiBaseLog.v(this, "支付未就绪,SKU正在初始化");
                    }
                } else {
                    if (!isSKUSyncing) {
                        ApiBaseLog.v(this, "支付未就绪,SKU商品列表未同步,重新进行同步");
                        skuQuery();
                    } else {
                        ApiBaseLog.v(this, "支付未就绪,SKU商品列表正在同步中");
                    }
                }
            }
        }
        return isReady;
    }

    /**
     * 查询上次可能中断的订单并进行消耗
     *
     * @param sku: 上次可能中断的产品ID
     */
    public void lastPurchaseQuery(final String sku) {
        billingClient.queryPurchasesAsync(sku, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                // The stored last-SKU information is cleared as soon as any response arrives,
                // whether the query succeeded or failed.
                pPlatform.clearLastSKUInfos();
                if (isResultOK(result)) {
                    if (purchases == null || purchases.isEmpty()) {
                        ApiBaseLog.v(this, "查询上次中断的SKU[", sku, "] 订单更新回调，返回purchases为空！");
                    } else {
                        final List<Purchase> copied = new ArrayList<>(purchases);
                        ApiBaseLog.v(this, "查询上次中断的SKU[", sku, "] 订单更新 x", purchases.size());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Recovered purchases go through the same confirmation path as
                                // fresh purchases.
                                pPlatform.onUiThread_buyOrderConfirm(copied);
                            }
                        });
                    }
                } else {
                    ApiBaseLog.v(this, "查询上次中断的SKU[", sku, "] 返回失败");
                    ApiBaseLog.v(this, "code[", result.getResponseCode(), "] msg[", result.getDebugMessage(), "]");
                }
            }
        });
    }

    /**
     * 初始化可卖商品数据
     */
    public void skuInit() {
        // The callback is registered before initPurchaseSKU, so a completion that happens right
        // away is not missed.
        skuSet.registCallBackOfSkuDone(new ApiBaseCallBackArg<Boolean>() {
            @Override
            public void call(Boolean skuSetSuccess) {
                isSKUSetting = false;
                if (skuSetSuccess) {
                    ApiBaseLog.v(this, "SKU初始化完成");
                    // On failure isSKUSetted stays false, so a later checkPurchaseReady call
                    // starts initialization again.
                    isSKUSetted = true;
                    skuQuery();
                } else {
                    ApiBaseLog.w(this, "SKU初始化失败");
                }
            }
        });
        isSKUSetting = true;
        skuSet.initPurchaseSKU();
        ApiBaseLog.v(this, "初始化SKU数据...");
    }

    /**
     * 同步商品信息
     */
    public void skuQuery() {
        List<String> skuList = new ArrayList<>();
        String[] infs = skuSet.getSKUs();
        // The SKU array is copied into the list form that SkuDetailsParams expects.
        for (int i = 0; i < infs.length; ++i) {
            skuList.add(infs[i]);
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Only in-app product details are requested, and subscriptions are not.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // Set before the asynchronous call, so checkPurchaseReady does not start a second query
        // while this one is pending.
        isSKUSyncing = true;
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        if (isResultOK(result)) {
                            // Once set, isSKUSynced is never cleared, so a later failed query does
                            // not mark the shop unready.
                            isSKUSynced = true;
                            pPlatform.initItemData(skuDetailsList);
                        } else {
                            ApiBaseLog.w(this, "同步商品信息失败!", GPLog.errLog(result));
                        }
                        // Cleared after both outcomes, which lets checkPurchaseReady retry a
                        // failed sync.
                        isSKUSyncing = false;
                    }
                });
    }

    /**
     * 开启购买流程
     */
    public BillingResult startBilling(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The returned result only says whether the flow was launched; the purchase outcome
        // arrives later through purchasesUpdatedListener.
        return billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * 消耗订单
     */
    public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        // Consumption goes through the same client as every other call, so it needs an established
        // connection.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 获得当前状态描述
     */
    public String statueLog() {
        // The checks go from network to connection to SKU setup to SKU details, so the earliest
        // unfinished stage is reported. For example, linked with SKUs set, isSKUSynced false and
        // isSKUSyncing false gives "Faild get item infos".
        if (isNetInvalid) {
            return "No network!";
        }
        if (!isLinkedGoogle) {
            if (isLinkingGoogle) {
                return "Linking to Google";
            } else {
                return "Faild link Google";
            }
        } else {
            if (!isSKUSetted) {
                if (isSKUSetting) {
                    return "SKU Setting";
                } else {
                    return "Faild SKU set";
                }
            }
            if (!isSKUSynced) {
                if (isSKUSyncing) {
                    return "SKU syncing";
                } else {
                    return "Faild get item infos";
                }
            }
        }
        return "OK";
    }
}
