package app.sdk;

import com.bellelio.marble.blast.lite.GameActivity;

/**
 * The constructor runs six platform setups in a fixed order: renderer adapter, AppsFlyer callback,
 * reporting, activity factory, clock and analytics sink. Each one installs a global hook.
 */
public class SdkHub {
    public final GameActivity activity;

    public SdkHub(GameActivity gameActivity) {
        this.activity = gameActivity;
        new AdapterSetup().installAdapter(gameActivity);
        new AppsFlyerTracker().setupAppsFlyer(gameActivity);
        new ReportSetup().initReport(gameActivity);
        new ActivitySetup().installActivitySetup(gameActivity);
        new ClockSetup().initClock(gameActivity);
        new AnalyticsSetup().installAnalytics(gameActivity);
    }
}
