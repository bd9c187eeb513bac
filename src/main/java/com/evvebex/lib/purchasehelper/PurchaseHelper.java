/*
 * Forwards every purchase operation to the one IPurchasePlatform given at construction. Apart from
 * that platform, the helper holds only two optional callbacks: a network-status query and a
 * confirm-done callback. Because init receives this helper, the platform can read those callbacks
 * back. The usual order is to construct the helper, call initPurchase with an SKU source, and then
 * make purchase calls; createBaseGoogleWithURLConfirm does the first two steps for the Google
 * platform with server URL confirmation. Orders whose confirmation failed are retried through
 * reConfirmPurchases and tracked through getUnsendsOrderIdSKU and unsendOrderIdDone.
 */
package com.evvebex.lib.purchasehelper;

import android.app.Activity;

import com.evvebex.lib.base.apis.ApiBaseCallBackArg2;
import com.evvebex.lib.base.apis.ApiBaseResultGet;
import com.evvebex.lib.purchasehelper.confirm.TypeGooglePurchaseConfirm;
import com.evvebex.lib.purchasehelper.impl.PurchaseURLServerConfirmImpl;
import com.evvebex.lib.purchasehelper.platform.IPurchasePlatform;
import com.evvebex.lib.purchasehelper.platform.google.PurchasePlatformGoogle;
import com.evvebex.lib.purchasehelper.sku.IPurchaseSKU;
import com.evvebex.lib.purchasehelper.sku.PurchaseSKULocal;

import java.util.Map;

/**
 * 表示一种支付方式
 */
public class PurchaseHelper {

    /**
     * 校验支付完成时的回调。
     */
    private ApiBaseCallBackArg2<String, String> purchaseConfirmDoneCall;

    /**
     * Optional; while it is null, isNetworkValid reports false.
     */
    private ApiBaseResultGet<Boolean> apiResultGetNetIsOk;
    /**
     * Set once in the constructor; every public method except the two callback accessor pairs
     * delegates to it.
     */
    private
    final IPurchasePlatform pPlatform;

    public PurchaseHelper(IPurchasePlatform pPlatform) {
        this.pPlatform = pPlatform;
    }

    /**
     * Passes this helper along, so the platform can reach the callbacks stored here.
     */
    public void initPurchase(IPurchaseSKU sku) {
        pPlatform.init(this, sku);
    }

    public static PurchaseHelper createBaseGoogleWithURLConfirm(
            ApiBaseResultGet<String> funcGetUUID
            , String platformName, Activity activity, String... skuArr) {

        // Puts the Google platform in URL confirmation mode and gives it the confirm
        // implementation, which adds platformName and the UUID supplier's value to each server
        // request.
        PurchasePlatformGoogle p = new PurchasePlatformGoogle(activity, TypeGooglePurchaseConfirm.URLConfirm);
        p.setCustomConfirm(new PurchaseURLServerConfirmImpl(funcGetUUID, platformName));

        PurchaseHelper helper = new PurchaseHelper(p);
        // The SKU ids passed as varargs become the local SKU list handed to the platform.
        helper.initPurchase(new PurchaseSKULocal(skuArr));

        return helper;
    }


    public boolean isNetworkValid() {
        // A missing supplier counts as no network; otherwise the supplier's answer is returned.
        return apiResultGetNetIsOk != null && apiResultGetNetIsOk.call();
    }


    /**
     * @return 当前支付是否可用
     */
    public boolean checkPurchaseReady() {
        return pPlatform.checkPurchaseReady();
    }

    /**
     * 游戏的某个地方，请求支付
     */
    public boolean purchase(String sku, IPurchaseResultListener callBack, String purchaseTagInfo) {
        // When the platform is not ready, nothing is sent to it: the user sees a tip with the
        // platform's statueLog text and false is returned. True only means the request was handed
        // over; the payment outcome arrives through callBack.
        if (checkPurchaseReady()) {
            pPlatform.purchase(sku, callBack, purchaseTagInfo);
            return true;
        } else {
            pPlatform.tips("Purchase not Ready!\n[" + pPlatform.statueLog() + "]! Please try later.");
        }
        return false;
    }

    /**
     * 游戏退出，关闭支付资源
     */
    public void gameEndClosePurchase() {
        pPlatform.gameEndClosePurchases();
    }

    /**
     * 返回本地化的商品价格
     */
    public String getSkuPrice(String skuLocal, String defaultStr) {
        return pPlatform.getSkuPrice(skuLocal, defaultStr);
    }


    // 核心功能
    /**
     * 重新确认之前未能确认的支付
     */
    public void reConfirmPurchases() {
        // Retries orders that the platform recorded through recordNeedReConfirmPurchase after an
        // earlier confirmation got no server reply.
        pPlatform.reConfirmPurchaseTokens();
    }


    /**
     * 之前由于网络不好,无法确认购买的token
     */
    public Map<String, String> getUnsendsOrderIdSKU() {
        return pPlatform.getUnsendsOrderIdSKU();
    }

    /**
     * 先前的网络不好无法确认购买的支付token, 已经确认成功。
     */
    public void unsendOrderIdDone(String confirmOrderId) {
        pPlatform.unsendOrderIdDone(confirmOrderId);
    }


    public void setApiResultGetNetIsOk(ApiBaseResultGet<Boolean> apiResultGetNetIsOk) {
        this.apiResultGetNetIsOk = apiResultGetNetIsOk;
    }

    public ApiBaseResultGet<Boolean> getApiResultGetNetIsOk() {
        return apiResultGetNetIsOk;
    }

    /**
     * This class only stores the callback and never invokes it; it is exposed through
     * getPurchaseConfirmDoneCall to whoever holds the helper.
     */
    public void setPurchaseConfirmDoneCall(ApiBaseCallBackArg2<String, String> purchaseConfirmDoneCall) {
        this.purchaseConfirmDoneCall = purchaseConfirmDoneCall;
    }

    public ApiBaseCallBackArg2<String, String> getPurchaseConfirmDoneCall() {
        return purchaseConfirmDoneCall;
    }
}
