/*
 * Attribution tracking contract: customer id, in-app purchase with price and currency, ad views
 * and clicks.
 */
package com.badlogic.gdx.appsflyer;

public interface GDXAppsFlyer {
    void setCustomerIdAndTrack(String customerId);
    void trackInapp(double price,String currency);
    void trackAdView();
    void trackAdClick();
}
