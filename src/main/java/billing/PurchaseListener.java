package billing;

/**
 * Result callback for one purchase request.
 */
public interface PurchaseListener {
    void onSuccess(String id, String token);

    /**
     * Reports a failure with a numeric code and a message.
     */
    void onError(int code, String msg);
}
