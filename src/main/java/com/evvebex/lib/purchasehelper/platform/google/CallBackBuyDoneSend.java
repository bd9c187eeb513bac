/*
 * A Boolean callback that carries one purchase's token, order id, sku and flag, and reports the
 * confirmation verdict back to the Google platform. True passes the whole object to
 * stepBuyDoneCallSuccess. False logs the failure and passes only the sku with faildCode and
 * faildMsg, which stay 0 and "Unset" unless they are set before call.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;

public class CallBackBuyDoneSend implements ApiBaseCallBackArg<Boolean> {
    public final String token;

    public final String sku;
    public final String orderId;
    public final boolean isSignPurchase;

    public final PurchasePlatformGoogle pPlatform;

    /**
     * 失败时的错误码
     */
    public int faildCode = 0;
    /**
     * 失败时的错误信息
     */
    public String faildMsg = "Unset";

    public CallBackBuyDoneSend(PurchasePlatformGoogle pPlatform, String token, String orderId, String sku, boolean isSignPurchase) {
        this.pPlatform = pPlatform;
        this.token = token;
        this.orderId = orderId;
        this.sku = sku;
        this.isSignPurchase = isSignPurchase;
    }

    @Override
    public void call(Boolean aBoolean) {
        if (aBoolean) {
            pPlatform.stepBuyDoneCallSuccess(this);
        } else {
            ApiBaseLog.v(this, "购买流程失败");
            //支付失败也通知平台
            pPlatform.stepBuyDoneCallFailed(sku, faildCode, faildMsg);
        }
    }

}
