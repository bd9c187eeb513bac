package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Listener to receive the result of a SKU details query.
 */
@Deprecated
public interface SkuDetailsResponseListener {
    /**
     * Called when the SKU details query has finished.
     *
     * @param skuDetailsList The list of product's detail.
     * @param billingResult The billing result of the operation.
     */
    void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                              @Nullable List<SkuDetails> skuDetailsList);
}
