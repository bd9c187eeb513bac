package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/** Listener to receive purchase history query responses. */
public interface PurchaseHistoryListener {
    /**
     * Called to notify that the purchase history query has finished.
     *
     * @param billingResult The billing result of the operation.
     * @param purchaseHistoryRecordList The list of purchased items.
     */
    void onPurchaseHistoryResponse(
            @NonNull BillingResult billingResult,
            @Nullable List<Purchase> purchaseHistoryRecordList);
}
