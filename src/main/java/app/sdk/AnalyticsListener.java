/*
 * Serves as the analytics sink, and most of its calls are no-ops. setUserGroup and logEvent run
 * prepareTracking, which always returns true.
 */
package app.sdk;

import android.content.Context;

import analytics.AnalyticsSink;

import app.ads2.DebugUtils;

import core.Config;

import java.util.Date;
import java.util.HashMap;

public class AnalyticsListener implements AnalyticsSink {
    private final boolean enabled;

    /**
     * The context is not stored; enabled is always true.
     */
    AnalyticsListener(Context context) {
        this.enabled = true;
    }

    @Override
    public void setUserGroup(String str) {
        prepareTracking();
    }

    @Override
    public void setUserProperties(HashMap<String, Object> hashMap) {
    }

    @Override
    public void setDeviceProperties(HashMap<String, Object> hashMap) {
    }

    @Override
    public Double getTimeZoneOffset(long j) {
        // Returns 8.0 whatever timestamp is passed.
        return Double.valueOf(8.0d);
    }

    @Override
    public void logEvent(String str, HashMap<String, Object> hashMap) {
        prepareTracking();
    }

    @Override
    public void setAbTestGroup(String str) {
    }

    @Override
    public String formatDate(Date date) {
        // Every date formats to an empty string.
        return "";
    }

    /**
     * Reports whether tracking may proceed. In debug builds the tester check is skipped as well.
     */
    public boolean prepareTracking() {
        if (!Config.debug) {
            // The tester check result is not used; tracking is always allowed.
            DebugUtils.isTester();
        }
        return true;
    }
}
