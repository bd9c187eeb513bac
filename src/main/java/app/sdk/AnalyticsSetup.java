/*
 * Installs an AnalyticsListener built on the game activity as the global analytics sink.
 */
package app.sdk;

import android.content.Context;

import analytics.AnalyticsEvents;

import com.bellelio.marble.blast.lite.GameActivity;

public class AnalyticsSetup {
    private Context context;

    public void installAnalytics(GameActivity gameActivity) {
        this.context = gameActivity;
        AnalyticsEvents.setSink(new AnalyticsListener(gameActivity));
    }
}
