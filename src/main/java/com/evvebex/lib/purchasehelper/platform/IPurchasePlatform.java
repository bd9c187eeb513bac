/*
 * This is the contract a payment backend implements for PurchaseHelper: setup with the helper and
 * SKU source, price lookup, purchasing, readiness, shutdown and status text. It also keeps track
 * of orders whose server confirmation failed. The URL confirm implementation calls
 * recordNeedReConfirmPurchase when the server gives no reply and reConfirmPurchaseDone when it
 * answers, and reConfirmPurchaseTokens later retries the recorded orders.
 */
package com.evvebex.lib.purchasehelper.platform;

import com.evvebex.lib.purchasehelper.IPurchaseResultListener;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.sku.IPurchaseSKU;

import java.util.Map;

/**
 * 支付平台接口
 */
public interface IPurchasePlatform {

    /**
     * 初始化平台的支付功能
     */
    void init(PurchaseHelper pHelper, IPurchaseSKU pSKU);


    String getSkuPrice(String skuLocal, String defaultStr);

    /**
     * 进行支付
     */
    void purchase(String sku, IPurchaseResultListener callBack, String purchaseTagInfo);

    /**
     * 判断当前是否可以支付
     */
    boolean checkPurchaseReady();

    /**
     * 游戏退出
     */
    void gameEndClosePurchases();


    /**
     * Google支付核心功能,重新确认支付
     */
    void reConfirmPurchaseTokens();


    /**
     * 服务器对确认请求已有返回结果时调用该函数
     */
    void reConfirmPurchaseDone(String orderId);

    /**
     * 向用户显示提示信息
     */
    void tips(String tip);

    Map<String, String> getUnsendsOrderIdSKU();

    /**
     * 前期网络异常时候,引发确认过程异常,记录TOKEN。
     */
    void recordNeedReConfirmPurchase(String token, String orderId, String goodsId);

    void unsendOrderIdDone(String confirmOrderId);

    /**
     * 当前支付状态的描述,用于提示和调试
     */
    String statueLog();
}
