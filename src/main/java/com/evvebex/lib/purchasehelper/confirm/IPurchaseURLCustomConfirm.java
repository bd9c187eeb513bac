package com.evvebex.lib.purchasehelper.confirm;

import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.purchasehelper.platform.IPurchasePlatform;

/**
 * 自定义的确认接口
 */
public interface IPurchaseURLCustomConfirm {

    /**
     * @param orderID        订单id
     * @param result         请带回true/false
     * @param confirmIdIsUse 展示在服务器接口指明具体的使用场景,提供相关人员排查问题使用
     */
    void serverConfirmPay(IPurchasePlatform pPlatform
            , String token, String orderID, String sku, ApiBaseCallBackArg<Boolean> result, String confirmIdIsUse);


}
