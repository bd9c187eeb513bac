package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Listener for the billing client's setup and disconnection.
 */
public interface BillingClientStateListener {
    /**
     * Called to notify that setup is complete.
     *
     * @param billingResult The billing result of the operation.
     */
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    /**
     * Called when the billing service has been disconnected.
     */
    void onBillingServiceDisconnected();
}
