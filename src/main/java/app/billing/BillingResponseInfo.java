/*
 * Holds a response code and a nullable debug message, both fixed once at construction.
 */
package app.billing;

import androidx.annotation.Nullable;

public final class BillingResponseInfo {
    private final int responseCode;
    @Nullable private final String debugMessage;

    public BillingResponseInfo(int responseCode, @Nullable String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
