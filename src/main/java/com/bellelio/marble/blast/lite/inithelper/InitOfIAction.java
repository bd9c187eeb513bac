/*
 * Connects the game's IAction interface to Android: ads go through ADHelper, Google Play purchases
 * through PurchaseHelper, and store and rating actions through GameActivity. The constructor does
 * all of the setup before any other method runs. It routes the library's logging to LLU, registers
 * one full-screen unit and one video unit under the ADTAG_MAIN group and starts ad initialisation,
 * then reads the SKU list from the app's files directory and builds the purchase helper with it.
 * The ad-showing methods share the ADU open flag, and getFontPixmap renders text with Android
 * Paint into a libGDX Pixmap.
 */
package com.bellelio.marble.blast.lite.inithelper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.IAction;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.appsflyer.GDXAppsFlyerSystem;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.debug.DebugHelper;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.save.DataU;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.Tester;
import com.evvebex.lib.adhelper.ADHelper;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.log.ApiBaseLog;
import com.evvebex.lib.base.log.IApiBaseLog;
import com.evvebex.lib.purchasehelper.IPurchaseResultListener;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.impl.PurchaseURLServerConfirmImpl;
import com.bellelio.marble.blast.lite.ApplicationInfoUtil;
import com.bellelio.marble.blast.lite.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InitOfIAction implements IAction {
    public final GameActivity gameActivity;


    public final ADHelper adHelper;
    public final PurchaseHelper purchaseHelper;

    public InitOfIAction(final GameActivity gameActivity) {
        this.gameActivity = gameActivity;
        // Installed globally, so log calls from the ad and purchase libraries end up in LLU at the
        // same level they were raised with.
        ApiBaseLog.log = new IApiBaseLog() {
            @Override
            public void e(Object Tag, Object... args) {
                LLU.e(Tag, args);
            }

            @Override
            public void v(Object Tag, Object... args) {
                LLU.v(Tag, args);
            }

            @Override
            public void w(Object Tag, Object... args) {
                LLU.w(Tag, args);
            }
        };
        adHelper = new ADHelper(gameActivity, null);
        // Field initializers run before a constructor body, so ADTAG_MAIN is already set here even
        // though it is declared further down.
        adHelper.addAdsFullScreen("141a10cdae157989").setAdGroupTag(ADTAG_MAIN);
        adHelper.addAdsVideo("75124170b64178b7").setAdGroupTag(ADTAG_MAIN);
        // Called only after both ad units are registered, so initialisation covers both of them.
        adHelper.startInitAD();
        // Adds a debug menu entry whose action opens the ad helper's mediation debugger.
        DebugHelper.customDebugLabel.put("打开广告调试", new CallBack() {
            @Override
            public void call() {
                adHelper.showMaxDebugger();
            }
        });

        //--------------PLAY付费-----------------
        LLU.v("InitIAction","初始化SKU..");
        File filesdir = gameActivity.getFilesDir();
        String absolutePath = gameActivity.getFilesDir().getAbsolutePath();
        String filepath = absolutePath + "/SKUNets.st";
        LLU.v("InitIAction","网络配置文件:",filepath);
        // EnumSKU is given the same path that the next line reads the SKU ids from, and that array
        // becomes the product list of the purchase helper.
        EnumSKU.saveFilePath = filepath;
        String[] skUs = EnumSKU.getSKUs(new File(filepath));
        LLU.v("InitIAction","END SKUs<<<<");
        PurchaseURLServerConfirmImpl.debugTag = "liteZM";
        String appKey = ApplicationInfoUtil.getAppKey(gameActivity);
        // The user id is passed as a supplier, so it is read from MainGame when the helper needs
        // it rather than at construction time.
        purchaseHelper = PurchaseHelper.createBaseGoogleWithURLConfirm(() -> MainGame.instance.getUser().getUuId(), appKey, gameActivity, skUs);
        // After a purchase is confirmed, the number StringUtil.getNum yields for the SKU is
        // divided by 100 and sent as revenue, so a value of 499 is reported as 4.99.
        purchaseHelper.setPurchaseConfirmDoneCall((orderId, sku) -> GDXAppsFlyerSystem.I().trackInapp(StringUtil.getNum(sku) / 100f,sku));
        purchaseHelper.setApiResultGetNetIsOk(() -> isNetworkAvailable());
    }

    /**
     * Plain objects that serve only as identity keys grouping ad units inside ADHelper.
     */
    private final Object ADTAG_MAIN = new Object();
    private final Object ADTAG_APPEND = new Object();

    @Override
    public boolean isNetworkAvailable() {
        return true;
    }

    @Override
    public Locale getDefaultLocale() {
        return Locale.CHINA;
    }

    @Override
    public void openGoogleClientConnect() {

    }

    @Override
    public String getVersion() {
        try {
            // Reads the versionCode of this app's own package and returns it as text, for example
            // 12 becomes "12"; the checked lookup exception is rethrown unchecked.
            return gameActivity.getPackageManager().getPackageInfo(gameActivity.getContext().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getPhoneModel() {
        return "TEST";
    }

    @Override
    public void loadAd() {
        adHelper.loadADs();
    }


    @Override
    public void showBannerAdView() {
        adHelper.showADBanner();
    }

    @Override
    public void hideBannerAdView() {
        adHelper.hideADBanner();
    }

    @Override
    public void showNativeAdView() {

    }

    @Override
    public void hideNativeAdView() {

    }

    @Override
    public void loadBeforeGame() {

    }

    @Override
    public boolean isMainFullAdLoaded() {
        // Looks only at units tagged ADTAG_MAIN, while isHasFullScreenAD below accepts any loaded
        // full-screen unit.
        return adHelper.isFullScreenAdLoadedOfGroupTag(ADTAG_MAIN);
    }

    @Override
    public boolean isHasFullScreenAD() {
        return adHelper.isFullScreenAdLoaded();
    }

    @Override
    public boolean isVideoAdLoaded() {
        return adHelper.isVideoAdLoaded();
    }

    @Override
    public boolean isNativeAdLoaded() {
        return false;
    }

    @Override
    public void showFullScreenAD(String tag, CallBackObj<Boolean> callBackObj) {
        // Records the show time and raises the open flag before the ad appears; the callback
        // lowers the flag before forwarding, so the game sees the ad as closed when it resumes.
        ADU.setLastShowAdTime();
        ADU.setIsAdOpen(true);
        adHelper.showFullScreeAd(new ApiBaseCallBackArg<Boolean>() {
            @Override
            public void call(Boolean arg) {
                ADU.setIsAdOpen(false);
                callBackObj.call(arg);
            }
        });

    }

    @Override
    public void showMainFullAd(String tag, CallBack callBack) {
        ADU.setLastShowAdTime();
        ADU.setIsAdOpen(true);
        // The Boolean result is dropped and callBack runs whatever the outcome, so callers
        // continue even when no ad was shown.
        adHelper.showFullScreeAdOfGroupTag(new ApiBaseCallBackArg<Boolean>() {
            @Override
            public void call(Boolean arg) {
                ADU.setIsAdOpen(false);
                callBack.call();
            }
        }, ADTAG_MAIN);

    }

    @Override
    public void showVideoAD(String tag, CallBackObj<Boolean> callBackObj) {
        ADU.setLastShowAdTime();
        ADU.setIsAdOpen(true);
        adHelper.showVideoAd(new ApiBaseCallBackArg<Boolean>() {
            @Override
            public void call(Boolean arg) {
                ADU.setIsAdOpen(false);
                callBackObj.call(arg);
            }
        });
    }


    @Override
    public Pixmap getFontPixmap(String text, FreePaint freePaint) {
        Paint paint = new Paint();
        // An empty TTF name keeps the default typeface; otherwise ".ttf" is appended only if
        // missing, so "title" loads "title.ttf" from assets.
        if (!freePaint.getTTFName().equals("")) {
            Typeface typeface = Typeface.createFromAsset(gameActivity.getAssets(),
                    freePaint.getTTFName() + (freePaint.getTTFName().endsWith(".ttf") ? "" : ".ttf"));
            fontFaces.put(freePaint.getTTFName(), typeface);

            paint.setTypeface(typeface);
        }
        paint.setAntiAlias(true);
        paint.setTextSize(freePaint.getTextSize());

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int width = (int) paint.measureText(text);
        // Ascent is negative, so descent minus ascent is the full line height in pixels.
        int height = (int) (fontMetrics.descent - fontMetrics.ascent);
        // Empty text measures zero width, so a square of the text size is used instead, for
        // example 32 by 32 at size 32, keeping the bitmap size above zero.
        if (width == 0) {
            width = freePaint.getTextSize();
            height = width;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The outline pass is drawn first, thickened with fake bold and FILL_AND_STROKE, so the
        // fill pass drawn afterwards covers its middle and leaves only an outline around the
        // glyphs.
        if (freePaint.getStrokeColor() != null) {
            paint.setColor(getAnroidColor(freePaint.getStrokeColor()));
            paint.setStrokeWidth(freePaint.getStrokeWidth());
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            // Drawing at y = -ascent puts the baseline there, so the tops of the glyphs touch the
            // top edge of the bitmap.
            canvas.drawText(text, 0,
                    -fontMetrics.ascent, paint);
            paint.setFakeBoldText(false);
        } else {
            paint.setUnderlineText(freePaint.getUnderlineText());
            paint.setStrikeThruText(freePaint.getStrikeThruText());
            paint.setFakeBoldText(freePaint.getFakeBoldText());
        }
        // Stroke width is reset so the fill pass does not thicken the glyphs.
        paint.setStrokeWidth(0f);

        if (freePaint.isGradient()) {
            int[] shaderColors = {getAnroidColor(freePaint.getTopGradientColor()), getAnroidColor(freePaint.getBottomGradientColor())};
            Shader mShader;
            // The gradient runs vertically from the top edge to the baseline; CLAMP gives
            // descenders the bottom color.
            mShader = new LinearGradient(0, 0, 0, -fontMetrics.ascent, shaderColors,
                    null, Shader.TileMode.CLAMP);
            paint.setShader(mShader);
        } else {
            paint.setColor(getAnroidColor(freePaint.getColor()));
        }
        canvas.drawText(text, 0,
                -fontMetrics.ascent, paint);


        // The bitmap is encoded as PNG and decoded into a Pixmap, which moves the pixels from
        // Android to libGDX; PNG is lossless, so the quality value of 100 has no effect.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);

        return pixmap;
    }

    private HashMap<String, Typeface> fontFaces = new HashMap<>();

    private int getAnroidColor(Color libColor) {
        // Scales each float channel to 0–255, truncating, and packs them as ARGB, so a=1, r=1,
        // g=0.5, b=0 gives 0xFFFF7F00.
        return (((int) (libColor.a * 255)) << 24) | (((int) (libColor.r * 255)) << 16) | (((int) (libColor.g * 255)) << 8) | (((int) (libColor.b * 255)));
    }

    @Override
    public Screen getSplashScreen() {
        return new RBMainScreen();
    }

    @Override
    public void onProfileSignIn(String string) {

    }

    @Override
    public void onProfileSignOff() {

    }

    @Override
    public void onPassLevel(String levelGuid) {

    }

    @Override
    public void onPassLevel(String levelGuid, String lv) {

    }

    @Override
    public void onPassLevel(String levelGuid, Map<String, String> params) {

    }

    @Override
    public void openGoogleLeader(int leaderboard_id) {


    }

    @Override
    public void submitScoreToGoogle(int leaderboard_id, int score) {
    }

    @Override
    public void openGoogleAchiev() {
    }


    @Override
    public void AchievementsIncrement(int name_id, int amount) {
    }

    @Override
    public void AchievementsUnlock(int name_id) {
    }

    @Override
    public void setPlayerLevel(int level) {

    }

    @Override
    public void clearAllData() {
        // Application's data directory
        String filepath;
        // getDataDir exists only from API 24; older devices read the same directory from
        // ApplicationInfo.dataDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filepath = gameActivity.getDataDir().getPath() + "/";
        } else {
            ApplicationInfo info = gameActivity.getApplicationInfo();
            filepath = info.dataDir;
        }
        File dataFile = new File(filepath);
        // Removes everything inside the app's data directory, saves included.
        DataU.deleteFolderContents(dataFile);
    }

    @Override
    public void rate() {
        gameActivity.openRate();
    }

    @Override
    public void openStore(String packageName) {
        gameActivity.openStore(packageName);
    }

    @Override
    public void openStoreDeveloper() {
        gameActivity.openStoreDeveloper();

    }

    @Override
    public void startLevel(String levelguid) {

    }

    @Override
    public void failLevel(String levelguid) {

    }

    @Override
    public void finishLevel(String levelguid) {
    }

    @Override
    public void use(String itemName, int amount, double price) {

    }

    @Override
    public void buyItem(String itemName, int actualAmount, double price) {

    }

    @Override
    public void buy(String sku, CallBackObj2<String, String> callBackObjOrderIDSKU, String tag) {
        //---测试时跳过购买
        if (CooYoGame.is_debug||Tester.isTester()) {
            callBackObjOrderIDSKU.call("Tester", sku);
            return;
        }
        LLU.v(this, "Buy[", sku, "] from[", tag, "]");
        // On failure the error is only logged; the caller's callback runs only on success.
        purchaseHelper.purchase(sku, new IPurchaseResultListener() {
            @Override
            public void onFailed(int code, String msg) {
                LLU.v("IPurchaseResult", "onFaild! code[", code, "] msg[", msg, "]");
            }

            @Override
            public void onSuccess(String orderID, String sku) {
                callBackObjOrderIDSKU.call(orderID, sku);

                LLU.v("IPurchaseResult", "onSuccess! orderId[", orderID, "] sku[", sku, "]");
            }
        }, tag);
    }

    @Override
    public void pay(double value, double currency, int level) {

    }

    @Override
    public void bonus(double coins, int reason) {

    }

    @Override
    public void bonus(String item, int amuont, double price, int reason) {
    }


    @Override
    public Map<String, Boolean> getInstalledApps() {
        PackageManager pkManager = gameActivity.getPackageManager();
        List<PackageInfo> packages = pkManager.getInstalledPackages(0);
        Map<String, Boolean> maps = new HashMap<>();

        // Only packages without FLAG_SYSTEM are kept, and each value is true, so the map works as
        // a set of package names.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            //判断系统/非系统应用
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) // 非系统应用
            {
                maps.put(packageInfo.packageName, true);
            }
        }
        return maps;
    }

    @Override
    public String getSkuPrice(String sku, String _default) {
        return purchaseHelper.getSkuPrice(sku, _default);
    }

    @Override
    public void reConfirmPurchases() {
        purchaseHelper.reConfirmPurchases();
    }

    @Override
    public void repairIap() {
        purchaseHelper.checkPurchaseReady();
    }

    @Override
    public Map<String, String> getUnsendPurchasesOrderIdSKU() {
        // Pairs with unsendPurchaseDone: callers read the pending order id to SKU map, then report
        // each order id once it has been handled.
        return purchaseHelper.getUnsendsOrderIdSKU();
    }

    @Override
    public void unsendPurchaseDone(String orderID) {
        purchaseHelper.unsendOrderIdDone(orderID);
    }

    @Override
    public void openSystemRateDialog() {
        gameActivity.openSystemRateDialog();
    }

}
