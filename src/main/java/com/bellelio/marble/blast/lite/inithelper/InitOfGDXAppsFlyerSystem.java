/*
 * Registers an AppsFlyer-backed tracker with GDXAppsFlyerSystem and captures the activity's
 * Context at init so that later calls can log purchases and set the customer id. Ad click and ad
 * view tracking do nothing.
 */
package com.bellelio.marble.blast.lite.inithelper;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.appsflyer.GDXAppsFlyer;
import com.badlogic.gdx.appsflyer.GDXAppsFlyerSystem;
import com.bellelio.marble.blast.lite.GameActivity;

import java.util.HashMap;
import java.util.Map;

public class InitOfGDXAppsFlyerSystem implements InitHelper.IInitClass {

    private Context context;

    @Override
    public void init(GameActivity gameActivity) {

        // The context field must be set before install, because both tracking methods read it when
        // they run.
        this.context = gameActivity.getContext();

        GDXAppsFlyerSystem.install(new GDXAppsFlyer() {

            @Override
            public void trackAdClick() {
                
            }

            @Override
            public void trackAdView() {
                
            }

            @Override
            public void trackInapp(double revenue, String inappId) {

                Map<String, Object> eventValue = new HashMap<>();
                // Revenue is logged at 70% of the given amount. For example, 1.99 becomes about
                // 1.393, with float rounding because 0.7f is a float widened to double.
                eventValue.put(AFInAppEventParameterName.REVENUE, revenue*0.7f);
                // The same inappId fills both the content type and the content id.
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, inappId);
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, inappId);
                eventValue.put(AFInAppEventParameterName.CURRENCY,  "USD");

                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
            }

            @Override
            public void setCustomerIdAndTrack(String userId) {
                AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, context);
            }
        });

    }
}
