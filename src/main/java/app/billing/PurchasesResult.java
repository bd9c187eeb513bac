package app.billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/** The result from querying purchases. */
public final class PurchasesResult {
    @Nullable private final List purchases;
    private final BillingResult billingResult;

    public PurchasesResult(BillingResult billingResult, @Nullable List purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    /** Returns the billing result of the operation. */
    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    /**
     * Returns the list of purchases that was queried.
     */
    @Nullable
    public final List getPurchases() {
        return this.purchases;
    }
}
