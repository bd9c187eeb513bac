/*
 * Each method gets a fresh object from a static factory call, sets values on it through
 * setter-style calls, then casts the result of its final call to the returned log type. The
 * client-log variant nests a second object holding the billing result's two values and the event
 * type inside the outer one, alongside the request code.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfh;
import com.google.android.gms.internal.play_billing.zzfj;

public final class BillingEventLogger {
    public static zzfb buildClientLog(int eventType, int requestCode,
                            BillingResult billingResult) {
        zzfa clientLog = zzfb.zzv();
        zzfh productDetails = zzfj.zzv();
        productDetails.zzj(billingResult.b());
        productDetails.zzi(billingResult.a());
        productDetails.zzk(eventType);
        clientLog.zzi(productDetails);
        clientLog.zzk(requestCode);
        return (zzfb) clientLog.zzc();
    }

    public static zzff buildResponseLog(int responseCode) {
        zzfe responseLog = zzff.zzv();
        responseLog.zzj(responseCode);
        return (zzff) responseLog.zzc();
    }
}
