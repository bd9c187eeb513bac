package app.core;

import app.callback.Callback;
import app.callback.PairHandler;

import common.Config;
import common.Platform;
import common.Storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import settings.PreferenceCache;

import analytics.AnalyticsEvents;

import game.level.Level;

import app.ads2.AdManager;
import app.ads2.DayStats;
import app.ads2.DebugUtils;
import app.ads2.Logger2;
import app.ads2.OrderLog;
import app.ads2.Temp;

public class AdPayManager {
    /**
     * 30 seconds, i.e. 30000 ms.
     */
    public static final long AD_WINDOW_MILLIS = TimeUnit.SECONDS.toMillis(30L);  // 广告支付观看间隔
    private static AdPayManager instance;  // 广告支付管理器实例
    /**
     * Allows one video request at a time. It is cleared only when the ad callback fires.
     */
    private static boolean loading;  // 是否加载中
    public static boolean reportEnabled;  // 是否用观看广告代替支付
    Map<String, Integer> skuNeedCounts;  // 每个SKU所需的广告数量
    Storage prefs;

    private AdPayManager() {
        this.skuNeedCounts = new HashMap<>();
        this.prefs = PreferenceCache.get("ADPay", false);
    }

    private int readAdCount(String sku) {
        return this.prefs.getInt("ADC_" + sku, 0);
    }

    private long readAdTimestamp(String key) {
        return this.prefs.getLong("ATT_" + key, 0L);
    }

    private Storage putAdCount(String sku, int adCount) {
        return prefs.putInt("ADC_" + sku, adCount);
    }

    private Storage writeAdTimestamp(String key, long time) {
        return prefs.putLong("ATT_" + key, time);
    }

    public static void requestAdReward(String from, final Callback callback) {
        // While an ad is loading, further calls are dropped and their callbacks are never invoked.
        if (AdPayManager.loading) {
            return;
        }
        AdPayManager.loading = true;
        AdManager.showVideoAd(from, result -> {
            AdPayManager.loading = false;
            if (result != null && result) {
                // The cooldown is stored as its end time: now + 30000 ms.
                long now = Temp.now() + AdPayManager.AD_WINDOW_MILLIS;
                getInstance().writeAdCdTimestamp(now).flush();
                callback.call();
            }
        });
    }

    public static void recordAdPay(final String order, final String saveKey, final String orderType, final int price, final int needAdCount, final Callback purchaseCallback, final Callback adCallback) {
        if (AdPayManager.loading) {
            return;
        }
        int adCount = getAdCount(saveKey);
        // Not enough banked views, so one ad is shown. Each watched ad adds one view.
        if (adCount < needAdCount) {
            AdPayManager.loading = true;
            final int adCountFinal = adCount;
            AdManager.showVideoAd(order, result -> {
                AdPayManager.loading = false;
                if (result == null || !result.booleanValue()) {
                    return;
                }
                DayStats.reportVideoAd(order);
                long now = Temp.now() + AdPayManager.AD_WINDOW_MILLIS;
                AdPayManager.getInstance().writeAdCdTimestamp(now).flush();
                int watchedCount = adCountFinal + 1;
                // On reaching the need, the need is subtracted and any surplus stays banked. With
                // need 4 and 3 stored, one more ad leaves 0 stored and fires both callbacks. Below
                // the need, only adCallback fires.
                if (watchedCount >= needAdCount) {
                    AdPayManager.getInstance().writeSkuAdCount(saveKey, watchedCount - needAdCount).flush();
                    AdPayManager.reportAdPayDone(order, saveKey, orderType, 0, needAdCount, watchedCount);
                    if (purchaseCallback != null) {
                        purchaseCallback.call();
                    }
                    if (adCallback != null) {
                        adCallback.call();
                    }
                    Logger2.info("支付管理", "Free广告支付数量已达到需求 saveKey[", saveKey,
                        "] adCount[", watchedCount, "],needCount[", needAdCount, "]");
                } else {
                    AdPayManager.getInstance().writeSkuAdCount(saveKey, watchedCount).flush();
                    if (adCallback != null) {
                        adCallback.call();
                    }
                    Logger2.info("支付管理", "广告支付观看次数+1 SKU[", saveKey,
                        "] adCount[", watchedCount, "],needCount[", needAdCount, "]");
                }
            });
            return;
        }
        // Enough views are already banked, so they are spent without an ad. Only adCallback runs
        // in this branch, and the given price is reported, whereas the ad branch reports 0.
        getInstance().writeSkuAdCount(saveKey, adCount - needAdCount).flush();
        AdPayManager.reportAdPayDone(order, saveKey, orderType, price, needAdCount, adCount);
        if (adCallback != null) {
            adCallback.call();
        }
        Logger2.info("支付管理", "广告支付数量已达到需求(按钮触发!) SKU[", saveKey, "] adCount[", adCount, "],needCount[", needAdCount, "] remainCount[", AdPayManager.getAdCount(saveKey), "]");
    }

    public static void recordPaidAd(String scene, String sku, String orderType, int requiredAds, Callback onStart, Callback onProgress) {
        // Always reports a price of 0.
        recordAdPay(scene, sku, orderType, 0, requiredAds, onStart, onProgress);
    }

    public static void purchaseOrder(final String order, final String purchaseState, final String orderType, final int price, final Callback success, final Callback error, final Level prev) {
        // When enabled, the purchase state is used as the ad-count key, and the real store
        // purchase is skipped.
        if (AdPayManager.reportEnabled) {
            int req = AdPayManager.getNeedCount(price, purchaseState);
            recordAdPay(order, purchaseState, orderType, price, req, success, error);
        } else {
            Platform.instance.purchase(purchaseState, new PairHandler<String, String>() {
                @Override
                public void handle(String orderId, String sku) {
                    OrderLog.record(orderId);
                    ItemStore.showBanner(price);
                    // Test and debug users are not reported to analytics. With a level given, the
                    // order is logged as in-game with that level id.
                    if (Config.testUser || DebugUtils.isDebugUser()) {
                        Logger2.info(this, "测试用户不上报ThinkData sku:", sku);
                    } else if (prev != null) {
                        AnalyticsEvents.logInGameOrder(orderId, price, sku, orderType, order, prev.levelId, 0, 0);
                    } else {
                        AnalyticsEvents.logOrder(orderId, price, sku, orderType, order);
                    }
                    Logger2.info(this, "购买完成: orderId[", orderId, "] sku[", sku, "]");
                    success.call();
                }
            }, order);
        }
    }

    public static int getNeedCount(int priceCents, String sku) {
        Integer customCount = AdPayManager.getInstance().skuNeedCounts.get(sku);
        // Custom counts of 0 or less are ignored.
        if (customCount != null && customCount > 0) {
            return customCount;
        }
        // Four views per whole unit of 100. 199 gives (200 / 100) * 4 = 8, 99 gives 4, and
        // anything below 99 gives 0.
        return ((priceCents + 1) / 100) * 4;
    }

    public static long getAdCdTimestamp() {
        return AdPayManager.getInstance().readAdTimestamp("SK_AD_CD");
    }

    public static int getAdCount(String sku) {
        return AdPayManager.getInstance().readAdCount(sku);
    }

    private static AdPayManager getInstance() {
        if (instance == null) {
            instance = new AdPayManager();
        }
        return instance;
    }

    public static Storage writeAdCdTimestamp(long time) {
        return getInstance().writeAdTimestamp("SK_AD_CD", time);
    }

    public static Storage writeSkuAdCount(String sku, int count) {
        return getInstance().putAdCount(sku, count);
    }

    public static void reportAdPayDone(String order, String sku, String orderType, int price, int needAdCount, int adCount) {
        HashMap args = new HashMap<>();
        args.put("from", order);
        args.put("SKU", sku);
        args.put("orderType", orderType);
        // Every value is sent as a string.
        args.put("price", "" + price);
        args.put("needAdCount", "" + needAdCount);
        args.put("adCount", "" + adCount);
        AnalyticsEvents.getSink().track("AdPayDone", args);
    }

}
