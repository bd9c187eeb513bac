/*
 * Game's launching activity: onCreate sets the static CooYoGame fields and PasInputStream.key,
 * creates InitOfIAction and hands it to a new MainGame shown full screen inside a RelativeLayout.
 * It then registers an InterstitialTimer with MainGame and two IAnalyzeSDK handlers with
 * AnalyzeHelper, which pass level and ad-count events to the Facebook and Firebase loggers. The
 * rate and store methods post Play Store intents to the UI thread, and rateApp first stores the
 * "isRate" flag. The active field follows the lifecycle callbacks and is read through
 * isForeground.
 */
package com.bellelio.marble.blast.lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import android.provider.Settings;

import com.bellelio.marble.blast.lite.inithelper.InitOfIAction;
import com.bellelio.marble.blast.lite.inithelper.InitHelper;

import com.badlogic.gdx.analyze.IAnalyzeSDK;
import com.badlogic.gdx.analyze.AnalyzeHelper;

import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.LLU;

import com.badlogic.gdx.manager.PasInputStream;

/**
 * Entry activity: fills CooYoGame, builds the game view and wires ad timing and analytics.
 */
public class GameActivity extends AndroidApplication {

    /**
     * Set near the end of onCreate; the Firebase IAnalyzeSDK handler reads it each time an event
     * fires.
     */
    FirebaseAnalytics firebaseAnalytics;

    /**
     * Loaded from the "isRate" preference in onCreate and set by rateApp, so the value carries
     * over to later launches.
     */
    private boolean rated = false;
    public static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Written by the lifecycle callbacks below and returned by isForeground.
     */
    private boolean active = false;
    /**
     * Opened in onCreate as the private "setting" file, so rateApp expects onCreate to have run
     * first.
     */
    protected SharedPreferences preferences;
    /**
     * Built once in onCreate before MainGame; InterstitialTimer asks it whether the full ad is
     * loaded, and onDestroy closes its purchaseHelper.
     */
    InitOfIAction gameView;
    private RelativeLayout rootLayout;

    /**
     * The intent is pinned to the Play Store app with setPackage, so if that app is missing
     * startActivity throws and the exception is only printed.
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

    /**
     * Same pattern as openMarketDetails, but opens a publisher search in the Play Store instead of
     * one app's page.
     */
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
     * Marks the app as rated both in memory and in preferences, then opens this app's store page
     * through the UI thread; apply queues the disk write without blocking the caller.
     */
    public void rateApp() {
        SharedPreferences.Editor editor = this.preferences.edit();
        this.rated = true;
        editor.putBoolean("isRate", true);
        editor.apply();
        postOpenMarketDetails(getPackageName());
    }

    /**
     * The Runnable runs on the UI thread via runOnUiThread, so callers on any thread can use this
     * to start the store intent.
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

    /**
     * Shows no dialog of its own: like openSystemRateDialog, it marks the app rated and opens the
     * store page.
     */
    public void openRate() {
        rateApp();
    }

    /**
     * Opens the store page of whatever package name is passed in, not only this app's.
     */
    public void openStore(String packageName) {
        postOpenMarketDetails(packageName);
    }

    public void openStoreDeveloper() {
        postOpenDeveloperPage();
    }

    public void openSystemRateDialog() {
        rateApp();
    }

    public boolean isForeground() {
        return this.active;
    }

    /**
     * Hides the navigation and status bars in sticky immersive mode; onCreate and onResume both
     * call it so the bars are hidden again after returning to the activity.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Fixed value. The store link and PasInputStream.key both use it, whatever package is
     * actually installed.
     */
    public String getPackageName() {
        return "com.bellelio.marble.blast.lite";
    }

    /**
     * Requests landscape again on every configuration change; any exception from the request is
     * ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityCollector.addActivity(this);
        AppEventsLogger.activateApp(getApplication());
        // When this activity is not its task's root and was started by a MAIN action carrying the
        // APP_CALENDAR category, it finishes before any setup. The isEmpty check keeps a null
        // action away from equals.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.APP_CALENDAR") && !TextUtils.isEmpty(action) && action.equals("android.intent.action.MAIN")) {
                finish();
                return;
            }
        }
        this.preferences = getSharedPreferences("setting", MODE_PRIVATE);
        this.rated = this.preferences.getBoolean("isRate", false);
        // Accelerometer and compass are turned off for the game backend.
        AndroidApplicationConfiguration graphicsConf = new AndroidApplicationConfiguration();
        graphicsConf.useAccelerometer = false;
        graphicsConf.useCompass = false;
        // All CooYoGame values and the decoding key are set before MainGame is built below. Keep them
        // ahead of initializeForView.
        PasInputStream.key = getPackageName();
        CooYoGame.is_debug = false;
        CooYoGame.W = 1280;
        CooYoGame.H = 720;
        CooYoGame.isLoadAd = true;
        CooYoGame.orientation = 2;
        CooYoGame.is_debug_showfps = false;
        CooYoGame.is_debug_showfullad = false;
        CooYoGame.is_debug_log = false;
        CooYoGame.is_use_localTime = false;
        CooYoGame.serverUrl = "https://mb.games.example/marbleblast/lite";
        CooYoGame.imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        CooYoGame.isEncode = false;
        // InitHelper is constructed only for what its constructor does; the instance is not kept.
        new InitHelper(this);
        System.out.println("Start Initialize MainGame..");
        this.rootLayout = new RelativeLayout(this);
        // Setting FULLSCREEN and clearing FORCE_NOT_FULLSCREEN, together with the earlier no-title
        // request, keeps the status area hidden behind the game.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Must be set before InterstitialTimer is registered, because the timer reads
        // gameView on each update.
        this.gameView = new InitOfIAction(this);
        // initializeForView starts the libGDX backend with MainGame and returns its GL view, which
        // becomes the only child of rootLayout.
        View gameGLView = initializeForView(new MainGame(this.gameView), graphicsConf);
        this.rootLayout.addView(gameGLView);
        setContentView(this.rootLayout);
        hideSystemUi();
        // The timer starts with elapsed equal to its interval, so it already tries to show an ad
        // on its first update.
        MainGame.instance.addTimeUpdateListener(new InterstitialTimer(this));
        // Created once and captured by the handler below, so every Facebook event goes through
        // this same logger.
        final AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
        // Facebook handler: the level is part of the event name, e.g. passing level 7 logs
        // "PassLevel_7".
        AnalyzeHelper.addSDKApi(new IAnalyzeSDK() {
            @Override
            public void levelPassed(int level) {
                logger.logEvent("PassLevel_" + level);
                LLU.v(this,"FaceBook Analyze event> levelPass:",level);

            }

            @Override
            public void watchAdVideo10Times() {
                logger.logEvent("WatchVideo_10");
                LLU.v(this,"FaceBook Analyze event> WatchVideo_10");
            }

            @Override
            public void watchAdFullScreen10Times() {
                logger.logEvent("WatchFull_10");
                LLU.v(this,"FaceBook Analyze event> WatchFull_10");
            }
        });
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Firebase handler: it logs the same event names as the Facebook handler and adds a
        // Bundle, with the level number as a long under "level_name" and a "Count" of 10 for the
        // ad events.
        AnalyzeHelper.addSDKApi(new IAnalyzeSDK() {
            @Override
            public void levelPassed(int level) {

                Bundle params = new Bundle();
                params.putLong("level_name", level);
                firebaseAnalytics.logEvent("PassLevel_" + level, params);
                LLU.v(this,"FireBase Analyze event> levelPass:",level);

            }

            @Override
            public void watchAdVideo10Times() {
                Bundle params = new Bundle();
                params.putLong("Count",10);
                firebaseAnalytics.logEvent("WatchVideo_10", params);
                LLU.v(this,"FireBase Analyze event> WatchVideo_10");
            }

            @Override
            public void watchAdFullScreen10Times() {
                Bundle params = new Bundle();
                params.putLong("Count",10);
                firebaseAnalytics.logEvent("WatchFull_10", params);
                LLU.v(this,"FireBase Analyze event> WatchFull_10");
            }
        });
    }

    /**
     * Ends the billing connection and removes this activity from ActivityCollector, logging any
     * failure. Then the whole process ends with exit(0) in every case.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            this.gameView.purchaseHelper.gameEndClosePurchase();
            ActivityCollector.removeActivity(this);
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

    /**
     * The Handler is created on the thread running onResume, so the delayed ADU.onAppResume call
     * runs on that same thread.
     */
    protected synchronized void onResume() {
        super.onResume();
        try {
            this.active = true;
            hideSystemUi();
            // While an ad is open, the resume hook is skipped. Otherwise ADU.onAppResume
            // runs 500 ms later on this thread's Handler.
            if (ADU.isAdOpen()) {
                System.out.println("HaHa isAdOpen");
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ADU.onAppResume();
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

    /**
     * This is the only place active becomes false, so isForeground stays true from onStart until
     * onStop.
     */
    protected void onStop() {
        super.onStop();
        try {
            this.active = false;
        } catch (Exception e) {
        }
    }
}
