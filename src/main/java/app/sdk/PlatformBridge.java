/*
 * Implements the engine's Sdk interface on Android. The constructor routes engine logging to
 * Logger2, sets up banner and interstitial ads sharing one lock, loads the SKU list from a file in
 * the app's files directory, and creates the purchase manager with a channel supplier, a revenue
 * callback and a readiness check. Each ad-showing method marks an ad as shown and open, then
 * clears the open flag in its completion callback before passing the result on. renderText draws a
 * string into an ARGB bitmap and returns it as PNG bytes. Many analytics hooks are left empty.
 */
package app.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;

import app.ads2.AdManager;
import app.ads2.DebugUtils;
import app.ads2.Logger2;
import app.callback.Callback;
import app.callback.Consumer;
import app.callback.PairHandler;
import app.callback2.CallbackHolder;
import app.callback2.MessageCallback;
import app.debug.DebugConfig;
import app.graphics.Color2;
import app.graphics.ImageData;
import app.payment.PurchaseVerifier;
import app.store.ProductSku;
import app.ui.GameApp;

import billing.PurchaseListener;
import billing.PurchaseManager;

import async.ResultCallback;

import com.bellelio.marble.blast.lite.GameActivity;

import game.util.StringUtil;

import core.AppListener;
import core.Config;
import core.Engine;
import core.Sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channel.ChannelInfo;

import logging.LogDelegate;
import logging.LoggerFacade;

import settings.PreferenceCache;

import fonts.FontParameters;

import ads.AdHelper;

public class PlatformBridge implements Sdk {
    public final GameActivity activity;
    public final AdHelper adHelper;
    public final PurchaseManager purchaseManager;
    /**
     * The banner and interstitial setup, isInterstitialReady and showRewardedAd all share this
     * lock object.
     */
    private final Object lock;
    private final Object fontLock;
    /**
     * renderText stores each typeface it loads here, keyed by font parameter name.
     */
    private HashMap<String, Typeface> typefaces;

    public PlatformBridge(GameActivity gameActivity) {
        this.lock = new Object();
        this.fontLock = new Object();
        this.typefaces = new HashMap<>();
        this.activity = gameActivity;
        // Engine-side log calls go to Logger2 at the matching level.
        LoggerFacade.delegate = new LogDelegate() {
            @Override
            public void logInfo(Object obj, Object... objArr) {
                Logger2.info(obj, objArr);
            }

            @Override
            public void logError(Object obj, Object... objArr) {
                Logger2.error(obj, objArr);
            }

            @Override
            public void logWarning(Object obj, Object... objArr) {
                Logger2.warn(obj, objArr);
            }
        };
        // The ad unit ids and the lock are set before init, so init already sees them.
        this.adHelper = new AdHelper(gameActivity, null);
        this.adHelper.withBannerId("YOUR_BANNER_AD_UNIT_ID").setLock(this.lock);
        this.adHelper.withInterstitialId("YOUR_INTERSTITIAL_AD_UNIT_ID").setLock(this.lock);
        this.adHelper.init();
        // Adds a debug menu action that opens the ad helper's debug ad.
        DebugConfig.actions.put("打开广告调试", new Callback() {
            @Override
            public void call() {
                PlatformBridge.this.adHelper.showDebugAd();
            }
        });
        Logger2.error("InitIAction", "初始化SKU..");
        gameActivity.getFilesDir();
        String str = gameActivity.getFilesDir().getAbsolutePath() + "/SKUNets.st";
        Logger2.error("InitIAction", "网络配置文件:", str);
        // ProductSku keeps the path, and the SKUs read from that file are handed to the purchase
        // manager.
        ProductSku.skuFilePath = str;
        String[] loadSkus = ProductSku.loadSkus(new File(str));
        Logger2.error("InitIAction", "END SKUs<<<<");
        PurchaseVerifier.logPrefix = "liteZM";
        // The channel name is looked up each time the supplier is called, not once here.
        this.purchaseManager = PurchaseManager.create(() -> {
            return getChannel();
        }, ChannelInfo.getChannelId(gameActivity), gameActivity, loadSkus);
        // When the purchase manager reports an order and price, reportRevenue passes the revenue
        // on.
        this.purchaseManager.setParams((str2, str3) -> {
            reportRevenue(str2, str3);
        });
        // The readiness check is isEnabled, which always returns true.
        this.purchaseManager.setReadyCheck(this::isEnabled);
    }

    private static String getChannel() {
        return Engine.instance.getPlatformInfo().getChannelName();
    }

    /**
     * Takes the number out of the price string, divides it by 100 and passes it to the shared
     * message listener, which AppsFlyerTracker sets up to log a purchase. For example, if
     * extractNumber gives 499, the listener receives 4.99. orderId is not used.
     */
    private static void reportRevenue(String orderId, String price) {
        double revenueUsd = StringUtil.extractNumber(price) / 100.0f;
        MessageCallback messageCallback = CallbackHolder.getListener();
        messageCallback.onProgress(revenueUsd, price);
    }

    /**
     * Clears the ad-open flag before the consumer runs, so the consumer already sees the ad as
     * closed.
     */
    private static void finishAdCallback(final Consumer<Boolean> consumer, final Boolean bool) {
        AdManager.setAdOpen(false);
        consumer.accept(bool);
    }

    /**
     * Clears the ad-open flag and then runs the callback whatever the result was.
     */
    private static void finishAdAction(final Callback callback, final Boolean bool) {
        AdManager.setAdOpen(false);
        callback.call();
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isVideoAdReady() {
        return this.adHelper.isVideoReady();
    }

    @Override
    public void logEvent(String name, Map<String, String> connJsons) {
    }

    @Override
    public void onPurchase(String str, String str2) {
    }

    @Override
    public void openMarketDetails(String link) {
        this.activity.postOpenMarketDetails(link);
    }

    @Override
    public void setAccount(String str) {
        this.purchaseManager.setAccount(str);
    }

    @Override
    public Map<String, Boolean> getInstalledApps() {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM, so only non-system packages are listed. Each
        // listed package maps to true, and any other package is simply absent.
        List<PackageInfo> installedPackages = this.activity.getPackageManager().getInstalledPackages(0);
        HashMap hashMap = new HashMap();
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            if ((packageInfo.applicationInfo.flags & 1) == 0) {
                hashMap.put(packageInfo.packageName, true);
            }
        }
        return hashMap;
    }

    @Override
    public void purchase(String str, final PairHandler<String, String> pairHandler, String str2) {
        // Debug builds and testers skip billing: the handler gets order id "Tester" and the
        // requested SKU at once.
        if (Config.debug || DebugUtils.isTester()) {
            pairHandler.handle("Tester", str);
            return;
        }
        Logger2.error(this, "Buy[", str, "] from[", str2, "]");
        // On success the handler gets the order id and SKU. On error the failure is only logged
        // and the handler is never called.
        this.purchaseManager.purchase(str, new PurchaseListener() {
            @Override
            public void onSuccess(String orderId, String sku) {
                pairHandler.handle(orderId, sku);
                Logger2.error("IPurchaseResult", "onSuccess! orderId[", orderId, "] sku[", sku, "]");
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("IPurchaseResult", "onFaild! code[", code, "] msg[", message, "]");
            }
        }, str2);
    }

    @Override
    public void openDeveloperPage() {
        this.activity.postOpenDeveloperPage();
    }

    @Override
    public void reportValue(String str, int i, double revenueUsd) {
    }

    @Override
    public String getVersion() {
        try {
            // Returns the versionCode as a decimal string. A missing package is rethrown
            // unchecked.
            return "" + this.activity.getPackageManager().getPackageInfo(this.activity.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setLogLevel(int i) {
    }

    @Override
    public boolean isInterstitialReady() {
        return this.adHelper.isInterstitialReady(this.lock);
    }

    @Override
    public void hideBanner() {
        this.adHelper.hide();
    }

    @Override
    public AppListener createApplication() {
        return new GameApp();
    }

    @Override
    public void showInterstitial(String placementId, Consumer<Boolean> onResult) {
        // The ad is marked shown and open before the helper is called; finishAdCallback clears the
        // open flag when the result arrives.
        AdManager.markAdShown();
        AdManager.setAdOpen(true);
        this.adHelper.showInterstitial((Boolean bool) -> {
            PlatformBridge.finishAdCallback(onResult, bool);
        });
    }

    @Override
    public void loadAd() {
        this.adHelper.preload();
    }

    @Override
    public void onScreenEnter(String str) {
    }

    @Override
    public boolean isBannerReady() {
        return this.adHelper.isBannerReady();
    }

    @Override
    public void onLevelStart(String str) {
    }

    @Override
    public Map<String, String> getPurchaseDetails() {
        return this.purchaseManager.getDetails();
    }

    @Override
    public void onStageEnd(String str) {
    }

    @Override
    public void onGameExit() {
    }

    @Override
    public void onSessionStart(String str) {
    }

    @Override
    public void clearData() {
        String path;
        // API 24 and above use getDataDir with a trailing slash, and older versions use
        // ApplicationInfo.dataDir. Either way, the whole app data directory is deleted
        // recursively.
        if (Build.VERSION.SDK_INT >= 24) {
            path = this.activity.getDataDir().getPath() + "/";
        } else {
            path = this.activity.getApplicationInfo().dataDir;
        }
        PreferenceCache.deleteRecursively(new File(path));
    }

    @Override
    public void showRewardedVideo(final String str, final Consumer<Boolean> consumer) {
        AdManager.markAdShown();
        AdManager.setAdOpen(true);
        // Does the same work as finishAdCallback, written inline; the placement string is not
        // used.
        this.adHelper.showVideoAd(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean bool) {
                AdManager.setAdOpen(false);
                consumer.accept(bool);
            }
        });
    }

    @Override
    public void showRewardedAd(String str, Callback callback) {
        AdManager.markAdShown();
        AdManager.setAdOpen(true);
        // Uses the shared lock; the callback runs whether or not the reward was earned.
        this.adHelper.showRewardedVideo((Boolean bool) -> {
            PlatformBridge.finishAdAction(callback, bool);
        }, this.lock);
    }

    @Override
    public void rateApp() {
        this.activity.rateApp();
    }

    @Override
    public ImageData renderText(String text, FontParameters fontParameters) {
        Paint paint = new Paint();
        // An empty name keeps the default typeface. Otherwise ".ttf" is added unless it is already
        // there, and the font is loaded from assets on every call.
        if (!fontParameters.getName().equals("")) {
            Typeface createFromAsset = Typeface.createFromAsset(this.activity.getAssets(), fontParameters.getName() + (fontParameters.getName().endsWith(".ttf") ? "" : ".ttf"));
            this.typefaces.put(fontParameters.getName(), createFromAsset);
            paint.setTypeface(createFromAsset);
        }
        paint.setAntiAlias(true);
        paint.setTextSize(fontParameters.getSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The width is the measured advance, truncated, and the height is descent minus ascent.
        // Empty text gives a square bitmap of the font size, for example 48 by 48 at size 48.
        int measureText = (int) paint.measureText(text);
        int i = (int) (fontMetrics.descent - fontMetrics.ascent);
        if (measureText == 0) {
            measureText = fontParameters.getSize();
            i = measureText;
        }
        Bitmap createBitmap = Bitmap.createBitmap(measureText, i, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // With an outline, a bold stroke pass in the outline color is drawn first, and the fill
        // pass below is drawn over it. Underline, strikethrough and bold apply only when there is
        // no outline.
        if (fontParameters.getOutlineColor() != null) {
            paint.setColor(argbColor(fontParameters.getOutlineColor()));
            paint.setStrokeWidth(fontParameters.getOutlineWidth());
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            canvas.drawText(text, 0.0f, -fontMetrics.ascent, paint);
            paint.setFakeBoldText(false);
        } else {
            paint.setUnderlineText(fontParameters.isUnderline());
            paint.setStrikeThruText(fontParameters.isStrikethrough());
            paint.setFakeBoldText(fontParameters.isBold());
        }
        paint.setStrokeWidth(0.0f);
        // The gradient runs from the bitmap top, y 0, down to the baseline at minus ascent, and
        // clamps below it.
        if (fontParameters.isGradient()) {
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, -fontMetrics.ascent, new int[]{argbColor(fontParameters.getGradientTop()), argbColor(fontParameters.getGradientBottom())}, null, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(argbColor(fontParameters.getColor()));
        }
        // The baseline is at minus ascent, so the top of the ascent sits at y 0.
        canvas.drawText(text, 0.0f, -fontMetrics.ascent, paint);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The returned image covers the
        // whole encoded array.
        createBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return new ImageData(byteArray, 0, byteArray.length);
    }

    @Override
    public void onAdClosed(String placementId) {
    }

    @Override
    public void reset() {
        this.purchaseManager.reset();
    }

    /**
     * Packs float components from 0 to 1 into 0xAARRGGBB. Opaque white gives 255 in every byte, or
     * 0xFFFFFFFF.
     */
    private int argbColor(Color2 color2) {
        return (((int) (color2.alpha * 255.0f)) << 24) | (((int) (color2.red * 255.0f)) << 16) | (((int) (color2.green * 255.0f)) << 8) | ((int) (color2.blue * 255.0f));
    }
}
