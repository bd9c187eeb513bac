package com.evvebex.lib.purchasehelper;

/**
 * One purchase flow started by the game: the SKU, the listener told of the result and the tag of
 * where it was started.
 */
public class PurchaseFlowData {
    public final String SKU;
    public final IPurchaseResultListener RESULT_CALL;
    public final String FROM;
    /**
     * Stays 0 until setFlowStatus is called.
     */
    private int flowStatus;

    public PurchaseFlowData(String sku, IPurchaseResultListener resultCall, String from) {
        this.SKU = sku;
        this.RESULT_CALL = resultCall;
        this.FROM = from;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }
}
