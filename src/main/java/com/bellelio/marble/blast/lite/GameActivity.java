package com.bellelio.marble.blast.lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import core.Config;
import core.MainGame;

import backend.BaseGameActivity;
import backend.LaunchConfig;

import platform.ActivityTracker;
import platform.DeviceInfo;

import app.sdk.PlatformBridge;
import app.sdk.SdkHub;

import game.util.DebugLog;

import app.stats.StatsListener;
import app.stats.StatsTracker;

import app.ads2.AdManager;
import ads.Logger2;

import app.asset.DecodingInputStream;

/**
 * Entry activity: fills Config, builds the game view and wires ad timing and analytics.
 */
public class GameActivity extends BaseGameActivity {

    FirebaseAnalytics firebaseAnalytics;

    private boolean rated = false;
    public static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private boolean active = false;
    protected SharedPreferences preferences;
    PlatformBridge gameView;
    private RelativeLayout rootLayout;

    /**
     * Only the store app with package com.android.vending may handle the intent. If it is absent,
     * startActivity throws, and the error is only logged.
     */
    private void openMarketDetails(String packageName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void openDeveloperPage() {
        try {
            Uri developerUri = Uri.parse("market://search?q=pub:samplegames");
            Intent developerIntent = new Intent(Intent.ACTION_VIEW, developerUri);
            developerIntent.setPackage("com.android.vending");
            developerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(developerIntent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The "isRate" flag is saved before the store opens, so it stays set even if opening fails.
     */
    public void rateApp() {
        SharedPreferences.Editor editor = this.preferences.edit();
        this.rated = true;
        editor.putBoolean("isRate", true);
        editor.apply();
        postOpenMarketDetails(getPackageName());
    }

    /**
     * Posts to the UI thread so the game thread can call this.
     */
    public void postOpenMarketDetails(final String packageName) {
        runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.this.openMarketDetails(packageName);
            }
        });
    }

    public void postOpenDeveloperPage() {
        runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.this.openDeveloperPage();
            }
        });
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(4102);
    }

    /**
     * Fixed value. The store link and DecodingInputStream.key both use it, whatever package is
     * actually installed.
     */
    public String getPackageName() {
        return "com.bellelio.marble.blast.lite";
    }

    /**
     * The orientation is requested again on every configuration change. Any failure is ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setRequestedOrientation(0);
        } catch (Exception e) {
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        ActivityTracker.attach(this);
        AppEventsLogger.activateApp(getApplication());
        // A non-root launch with this category and the MAIN action finishes here, before any field
        // below is set.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.APP_CALENDAR") && !TextUtils.isEmpty(action) && action.equals("android.intent.action.MAIN")) {
                finish();
                return;
            }
        }
        DebugLog.log(adUnitId + "xdfdsfd");

        this.preferences = getSharedPreferences("setting", 0);
        this.rated = this.preferences.getBoolean("isRate", false);
        LaunchConfig graphicsConf = new LaunchConfig();
        graphicsConf.useAccelerometer = false;
        graphicsConf.useCompass = false;
        Config.liteVersion = true;
        // All Config values and the decoding key are set before MainGame is built below. Keep them
        // ahead of createGameView.
        DecodingInputStream.key = getPackageName();
        Config.debugMode = false;
        Config.designWidth = 1280;
        Config.designHeight = 720;
        Config.adsEnabled = true;
        Config.platformType = 2;
        Config.showFps = false;
        Config.soundEnabled = true;
        Config.testAds = false;
        Config.logEnabled = false;
        Config.vipMode = false;
        Config.analyticsEnabled = true;
        Config.offlineMode = false;
        Config.serverUrl = "https://mb.games.example/marbleblast/lite";
        Config.deviceId = DeviceInfo.getId(this);
        new SdkHub(this);
        System.out.println("Start Initialize MainGame..");
        this.rootLayout = new RelativeLayout(this);
        getWindow().setFlags(1024, 1024);
        getWindow().clearFlags(2048);
        // Must be set before InterstitialTimer is registered, because the timer reads
        // gameView.adService on each update.
        this.gameView = new PlatformBridge(this);
        View gameGLView = createGameView(new MainGame(this.gameView), graphicsConf);
        this.rootLayout.addView(gameGLView);
        setContentView(this.rootLayout);
        hideSystemUi();
        MainGame.instance.register(new InterstitialTimer(this));
        final AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
        // Two listeners each get every event. A level pass becomes a per-level event name; level
        // 12 logs "PassLevel_12".
        StatsTracker.addListener(new StatsListener() {
            @Override
            public void onLevel(int level) {
                logger.logEvent("PassLevel_" + level);
                Logger2.log(this,"FaceBook Analyze event> levelPass:",level);

            }

            @Override
            public void onVideoAd() {
                logger.logEvent("WatchVideo_10");
                Logger2.log(this,"FaceBook Analyze event> WatchVideo_10");
            }

            @Override
            public void onFullAd() {
                logger.logEvent("WatchFull_10");
                Logger2.log(this,"FaceBook Analyze event> WatchFull_10");
            }
        });
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        StatsTracker.addListener(new StatsListener() {
            @Override
            public void onLevel(int level) {

                Bundle params = new Bundle();
                // The level is also sent as a long parameter named "level_name".
                params.putLong("level_name", level);
                firebaseAnalytics.logEvent("PassLevel_" + level, params);
                Logger2.log(this,"FireBase Analyze event> levelPass:",level);

            }

            @Override
            public void onVideoAd() {
                Bundle params = new Bundle();
                params.putLong("Count",10);
                firebaseAnalytics.logEvent("WatchVideo_10", params);
                Logger2.log(this,"FireBase Analyze event> WatchVideo_10");
            }

            @Override
            public void onFullAd() {
                Bundle params = new Bundle();
                params.putLong("Count",10);
                firebaseAnalytics.logEvent("WatchFull_10", params);
                Logger2.log(this,"FireBase Analyze event> WatchFull_10");
            }
        });
    }

    /**
     * Releases the ad service and detaches the tracker, logging any failure. Then the whole
     * process ends with exit(0) in every case.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            this.gameView.adService.release();
            ActivityTracker.detach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    protected void onPause() {
        super.onPause();
        try {
            this.active = true;
        } catch (Exception e) {
        }
    }

    protected synchronized void onResume() {
        super.onResume();
        try {
            this.active = true;
            hideSystemUi();
            // While an ad is open, the resume hook is skipped. Otherwise AdManager.onAppResume
            // runs 500 ms later on this thread's Handler.
            if (AdManager.adOpen) {
                System.out.println("HaHa isAdOpen");
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AdManager.onAppResume();
                    }
                },500);
            }
        } catch (Exception e) {
        }
    }

    protected void onStart() {
        super.onStart();
        try {
            this.active = true;
        } catch (Exception e) {
        }
    }

    protected void onStop() {
        super.onStop();
        try {
            this.active = false;
        } catch (Exception e) {
        }
    }
}
