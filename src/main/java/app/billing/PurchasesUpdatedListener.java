package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * Called with updated purchases.
     *
     * @param billingResult The billing result of the update.
     * @param purchases The list of updated purchases.
     */
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases);
}
