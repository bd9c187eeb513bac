package com.evvebex.lib.purchasehelper.sku;

import com.evvebex.lib.base.apis.ApiBaseCallBackArg;

/**
 * The SKU list of a purchase platform. initPurchaseSKU fills it and reports completion through the
 * callback given to registCallBackOfSkuDone.
 */
public interface IPurchaseSKU {
    String[] getSKUs();

    void initPurchaseSKU();

    boolean isIniting();

    void registCallBackOfSkuDone(ApiBaseCallBackArg<Boolean> skuDoneCall);
}
