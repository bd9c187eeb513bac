package com.badlogic.gdx.mgr;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.save.DataU;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.BuyUtil;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 支付管理: store purchases through MainGame.buy, and "pay by ads" where watched videos are
 * banked per SKU (ADC_<sku> in the ADPay save) until the needed count is reached.
 */
public class PayM {
    /**
     * 30 seconds between two paying ads.
     */
    public static final long AD_WINDOW_MILLIS = TimeUnit.SECONDS.toMillis(30L);  // 广告支付观看间隔
    private static PayM instance;
    /**
     * Allows one video request at a time. It is cleared only when the ad callback fires.
     */
    private static boolean loading;  // 是否加载中
    Preferences prefs;

    private PayM() {
        this.prefs = DataU.of("ADPay", false);
    }

    private static PayM getInstance() {
        if (instance == null) {
            instance = new PayM();
        }
        return instance;
    }

    private int readAdCount(String sku) {
        return this.prefs.getInteger("ADC_" + sku, 0);
    }

    private long readAdTimestamp(String key) {
        return this.prefs.getLong("ATT_" + key, 0L);
    }

    private Preferences putAdCount(String sku, int adCount) {
        return prefs.putInteger("ADC_" + sku, adCount);
    }

    private Preferences writeAdTimestamp(String key, long time) {
        return prefs.putLong("ATT_" + key, time);
    }

    /**
     * onRewarded runs only after a watched video; the pay-ad cooldown starts then.
     */
    public static void ad(String from, final CallBack onRewarded) {
        // While an ad is loading, further calls are dropped and their callbacks are never invoked.
        if (loading) {
            return;
        }
        loading = true;
        ADU.showVideoAD(from, result -> {
            loading = false;
            if (result) {
                // The cooldown is stored as its end time: now + 30000 ms.
                getInstance().writeAdTimestamp("SK_AD_CD", UU.timeNow() + AD_WINDOW_MILLIS).flush();
                onRewarded.call();
            }
        });
    }

    /**
     * Each watched video banks one view for sku. On reaching needAdCount the need is taken off
     * (any surplus stays banked) and onDone runs; onEachAd runs after every watched video. With
     * enough views already banked no ad is shown and only onEachAd runs.
     */
    public static void adBuy(final String tag, final String sku, final String orderType, final int needAdCount, final CallBack onDone, final CallBack onEachAd) {
        if (loading) {
            return;
        }
        final int adCount = getPayAdCount(sku);
        if (adCount < needAdCount) {
            loading = true;
            ADU.showVideoAD(tag, result -> {
                loading = false;
                if (!result) {
                    return;
                }
                getInstance().writeAdTimestamp("SK_AD_CD", UU.timeNow() + AD_WINDOW_MILLIS).flush();
                int watchedCount = adCount + 1;
                if (watchedCount >= needAdCount) {
                    getInstance().putAdCount(sku, watchedCount - needAdCount).flush();
                    uploadAdPayDone(tag, sku, orderType, 0, needAdCount, watchedCount);
                    if (onDone != null) {
                        onDone.call();
                    }
                    if (onEachAd != null) {
                        onEachAd.call();
                    }
                    LLU.v("支付管理", "Free广告支付数量已达到需求 saveKey[", sku,
                        "] adCount[", watchedCount, "],needCount[", needAdCount, "]");
                } else {
                    getInstance().putAdCount(sku, watchedCount).flush();
                    if (onEachAd != null) {
                        onEachAd.call();
                    }
                    LLU.v("支付管理", "广告支付观看次数+1 SKU[", sku,
                        "] adCount[", watchedCount, "],needCount[", needAdCount, "]");
                }
            });
            return;
        }
        getInstance().putAdCount(sku, adCount - needAdCount).flush();
        uploadAdPayDone(tag, sku, orderType, 0, needAdCount, adCount);
        if (onEachAd != null) {
            onEachAd.call();
        }
        LLU.v("支付管理", "广告支付数量已达到需求(按钮触发!) SKU[", sku, "] adCount[", adCount, "],needCount[", needAdCount, "] remainCount[", getPayAdCount(sku), "]");
    }

    /**
     * The store purchase. onSuccess runs once the platform reports the order; the order is then
     * recorded as delivered, the player marked as a buyer, and the order reported (testers and
     * debug builds are not reported). With a level given, the order counts as in-game.
     */
    public static void buy(final String pos, final String sku, final String orderType, final int priceCents, final CallBack onSuccess, final CallBack onError, final ConfigLevel level) {
        MainGame.instance.buy(sku, (orderId, buySku) -> {
            BuyUtil.recordOrderDone(orderId);
            MainGame.instance.getUser().setBuyer(true);
            if (CooYoGame.is_debug || Tester.isTester()) {
                LLU.v(PayM.class, "测试用户不上报ThinkData sku:", buySku);
            } else if (level != null) {
                ThinkingdataHelper.pay(orderId, priceCents, buySku, orderType, pos, level.getUploadLevelID(), level.getUploadRoadID(), level.getUploadActiveID());
            } else {
                ThinkingdataHelper.pay(orderId, priceCents, buySku, orderType, pos);
            }
            LLU.v(PayM.class, "购买完成: orderId[", orderId, "] sku[", buySku, "]");
            onSuccess.call();
        }, pos);
    }

    /**
     * End time of the pay-ad cooldown; in the past when a paying ad may be watched.
     */
    public static long getPayAdColdDownTime() {
        return getInstance().readAdTimestamp("SK_AD_CD");
    }

    public static int getPayAdCount(String sku) {
        return getInstance().readAdCount(sku);
    }

    private static void uploadAdPayDone(String tag, String sku, String orderType, int price, int needAdCount, int adCount) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("from", tag);
        args.put("SKU", sku);
        args.put("orderType", orderType);
        // Every value is sent as a string.
        args.put("price", "" + price);
        args.put("needAdCount", "" + needAdCount);
        args.put("adCount", "" + adCount);
        ThinkingdataHelper.T().track("AdPayDone", args);
    }

}
