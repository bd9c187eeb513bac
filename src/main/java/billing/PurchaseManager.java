/*
 * Gives the game one object for starting purchases while a PaymentCallback client does the real
 * work: readiness, buying, releasing, delivered orders and pending verification are all passed
 * straight to that client. The create factory builds the usual setup: a BillingHandler with URL
 * confirmation and a PurchaseVerifier, wrapped and then attached to a DefaultCommand. The params
 * and readyCheck fields are only stored here and handed back; nothing else in this class reads
 * params.
 */
package billing;

import android.app.Activity;

import app.billing2.BillingHandler;

import callback.Params;
import callback.Supplier;

import confirm.ConfirmType;

import app.payment.PurchaseVerifier;

import payment.PaymentCallback;

import app.command.Command;
import app.command.DefaultCommand;

import java.util.Map;

public class PurchaseManager {
    private final PaymentCallback client;
    private Params<String, String> params;
    private Supplier<Boolean> readyCheck;

    public PurchaseManager(PaymentCallback paymentCallback) {
        this.client = paymentCallback;
    }

    /**
     * Wires the verifier into the handler before wrapping it. attachListener then calls
     * launchPurchase on the handler, passing the new manager and a DefaultCommand built from
     * strArr.
     */
    public static PurchaseManager create(Supplier<String> getter, String url, Activity activity, String... strArr) {
        BillingHandler billingHandler = new BillingHandler(activity, ConfirmType.URLConfirm);
        billingHandler.setCustomVerifier(new PurchaseVerifier(getter, url));
        PurchaseManager purchaseManager = new PurchaseManager(billingHandler);
        purchaseManager.attachListener(new DefaultCommand(strArr));
        return purchaseManager;
    }

    public boolean isReady() {
        return client.isReady();
    }

    public void close() {
        client.release();
    }

    public Params<String, String> getParams() {
        return this.params;
    }

    public Map<String, String> getDetails() {
        return client.getDeliveredOrders();
    }

    public void attachListener(Command command) {
        client.launchPurchase(this, command);
    }

    /**
     * Returns false until a check has been set through setReadyCheck; after that, it returns
     * whatever the supplier gives.
     */
    public boolean checkReady() {
        Supplier<Boolean> pred = this.readyCheck;
        return pred != null && pred.call().booleanValue();
    }

    /**
     * The return value only tells whether the request reached client.buy. When the client is not
     * ready, the user gets a toast naming the client's user id and nothing is bought.
     */
    public boolean purchase(String id, PurchaseListener listener, String token) {
        if (isReady()) {
            client.buy(id, listener, token);
            return true;
        }
        client.showToast("Purchase not Ready!\n[" + client.getUserId() + "]! Please try later.");
        return false;
    }

    public void reset() {
        client.retryPendingVerify();
    }

    public void setReadyCheck(Supplier<Boolean> readyCheck) {
        this.readyCheck = readyCheck;
    }

    public void setParams(Params<String, String> amountProvider) {
        this.params = amountProvider;
    }

    public void setAccount(String account) {
        client.onOldOrderDelivered(account);
    }
}
