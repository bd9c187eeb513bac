package com.evvebex.lib.purchasehelper.sku;

import com.evvebex.lib.base.apis.ApiBaseCallBackArg;

/**
 * SKUs given in code. There is nothing to load, so initPurchaseSKU reports success at once.
 */
public class PurchaseSKULocal implements IPurchaseSKU {

    private final String[] skus;
    private ApiBaseCallBackArg<Boolean> skuDoneCall;

    public PurchaseSKULocal(String[] skus) {
        this.skus = skus;
    }

    @Override
    public String[] getSKUs() {
        return skus;
    }

    @Override
    public void initPurchaseSKU() {
        // Needs registCallBackOfSkuDone first, or the null callback throws NullPointerException.
        skuDoneCall.call(true);
    }

    @Override
    public boolean isIniting() {
        return false;
    }

    @Override
    public void registCallBackOfSkuDone(ApiBaseCallBackArg<Boolean> skuDoneCall) {
        this.skuDoneCall = skuDoneCall;
    }
}
