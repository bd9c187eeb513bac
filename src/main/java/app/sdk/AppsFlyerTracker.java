/*
 * Connects the shared message callback to AppsFlyer event logging. onProgress logs a purchase
 * event, and onMessage sets the customer id and logs a session.
 */
package app.sdk;

import android.content.Context;

import app.callback2.CallbackHolder;
import app.callback2.MessageCallback;

import com.appsflyer.AppsFlyerLib;
import com.bellelio.marble.blast.lite.GameActivity;

import java.util.HashMap;

public class AppsFlyerTracker {
    private Context context;

    public void setupAppsFlyer(GameActivity gameActivity) {
        this.context = gameActivity.getContext();
        CallbackHolder.setListener(new MessageCallback() {
            @Override
            public void onProgress(double d, String str) {
                HashMap hashMap = new HashMap();
                // The logged revenue is the incoming amount times about 0.7. For example, an
                // amount of 4.99 is logged as roughly 3.49.
                hashMap.put("af_revenue", Double.valueOf(0.699999988079071d * d));
                // The same string serves as both content type and content id, and the currency is
                // always USD.
                hashMap.put("af_content_type", str);
                hashMap.put("af_content_id", str);
                hashMap.put("af_currency", "USD");
                AppsFlyerLib.getInstance().logEvent(AppsFlyerTracker.this.context, "af_purchase", hashMap);
            }

            @Override
            public void onMessage(String str) {
                AppsFlyerLib.getInstance().setCustomerIdAndLogSession(str, AppsFlyerTracker.this.context);
            }
        });
    }
}
