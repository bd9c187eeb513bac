package com.evvebex.lib.purchasehelper.confirm;

/**
 * How a Google purchase is confirmed before the item is handed out.
 */
public enum TypeGooglePurchaseConfirm {
    NoneConfirm,
    GoogleConfirm,
    URLConfirm
}
