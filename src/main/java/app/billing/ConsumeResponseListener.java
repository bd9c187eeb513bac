package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/** A listener to notify when a consumption operation has finished. */
public interface ConsumeResponseListener {
    /**
     * Called to notify that a consumption operation has finished.
     *
     * @param billingResult The billing result of the operation.
     * @param purchaseToken The purchase token of the consumed purchase.
     */
    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
