/*
 * Builds named analytics events and property maps from game data and hands them to one shared
 * AnalyticsSink held in a static field. Each logging method fills a fresh HashMap with fixed keys,
 * often turning booleans into "yes"/"no" strings, and then calls logEvent, setUserProperties or
 * setDeviceProperties on the sink. setSink must run before any logging method, since each one
 * dereferences the field and throws NullPointerException while it is null. The two order methods
 * share sendOrderEvent, which also records a first-pay time.
 */
package analytics;

import java.util.Date;
import java.util.HashMap;

public class AnalyticsEvents {
    /**
     * Shared by all static methods; null until setSink is called, and simply replaced by any later
     * call.
     */
    private static AnalyticsSink sink;

    public static AnalyticsSink getSink() {
        return sink;
    }

    /**
     * fail_level carries failLevel only when isFail is true; for example isFail=false with
     * failLevel=7 sends fail_level 0.
     */
    public static void logWinningStreak(int winCount, boolean isFail, int failLevel, boolean quitFail)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("Win_count", winCount);
        param.put("isFail", isFail ? "yes" : "no");
        param.put("fail_level", isFail ? failLevel : 0);
        param.put("QuitFail", quitFail ? "yes" : "no");
        sink.logEvent("Winning_streak", param);
    }

    public static void logCallWatchAd(String adType, String adFrom, boolean watchCall, String adFromParam)
    {
        HashMap<String, Object> param = new HashMap();
        param.put("ad_type", adType);
        param.put("ad_from", adFrom);
        param.put("ad_watch_call", watchCall ? "yes" : "no");
        // The extra parameter is added only when adFromParam is non-null, under a key built from
        // adFrom plus an underscore, so adFrom "shop" gives the key "shop_".
        if(adFromParam != null)
        {
            param.put((new StringBuilder()).append(adFrom).append("_").toString(), adFromParam);
        }
        sink.logEvent("call_watch_ad", param);
    }


    /**
     * extraParams is merged after the fixed keys, so an entry such as "claim_mult" in it replaces
     * the claimMult argument; extraParams must not be null, as HashMap.putAll throws
     * NullPointerException on null.
     */
    public static void logClaim(String rewardType, String typeParam, int activityId, int claimMult, HashMap<String, Object> extraParams)
    {
        HashMap param = new HashMap();
        param.put("reward_type", rewardType);
        param.put("type_param", typeParam);
        param.put("activity_id", activityId);
        param.put("claim_mult", claimMult);
        param.putAll(extraParams);
        sink.logEvent("claim", param);
    }

    /**
     * isAd is a boxed Boolean that is unboxed for the yes/no choice, so a null isAd throws
     * NullPointerException; extraParams is merged last and may override any fixed key.
     */
    public static void logClaimReward(String rewardType, String rewardParam, int claimMult, Boolean isAd, HashMap<String, Object> extraParams)
    {
        HashMap param = new HashMap();
        param.put("reward_type", rewardType);
        param.put("reward_param", rewardParam);
        param.put("claim_mult", claimMult);
        param.put("isAD", isAd ? "yes" : "no");
        param.putAll(extraParams);
        sink.logEvent("claimReward", param);
    }

    public static void logCoinAnalyze(String position, boolean increase, int count)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("position", position);
        // true sends the label "Increase" and false sends "Decrease"; count is passed through
        // unchanged.
        param.put("In_decrease", increase ? "Increase" : "Decrease");
        param.put("count", count);
        sink.logEvent("coin_analyze", param);
    }

    public static void logEnterStage(int stageId, int stageRoad, int activityId)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("stage_id", stageId);
        param.put("stage_road", stageRoad);
        param.put("activity_id", activityId);
        sink.logEvent("enter_stage", param);
    }

    public static void logEndStage(int stageId,
                                   int stageRoad,
                                   int activityId,
                                   int duration,
                                   boolean stageResult,
                                   int shotNums,
                                   int stars,
                                   int scores,
                                   int revives,
                                   int openTreaboxes,
                                   int leftBalls,
                                   int path1LeftBalls,
                                   int path2LeftBalls,
                                   boolean isFirstWin,
                                   int winLevels,
                                   boolean isApplyPropset)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("stage_id", stageId);
        param.put("stage_road", stageRoad);
        param.put("activity_id", activityId);
        param.put("duration", duration);
        // Unlike most methods here, booleans such as stage_result and is_first_win are put as
        // Boolean objects rather than "yes"/"no" strings.
        param.put("stage_result", stageResult);
        param.put("shot_nums", shotNums);
        param.put("stars", stars);
        param.put("scores", scores);
        param.put("revives", revives);
        param.put("open_treaboxs", openTreaboxes);
        param.put("left_balls", leftBalls);
        param.put("path1_left_balls", path1LeftBalls);
        param.put("path2_left_balls", path2LeftBalls);
        param.put("is_first_win", isFirstWin);
        param.put("win_levels", winLevels);
        param.put("is_apply_propset", isApplyPropset);
        sink.logEvent("end_stage", param);
    }

    /**
     * Stored as a user property using the sink's own date formatting, whereas logLastGameStart
     * writes device properties.
     */
    public static void logFirstGameStart(Date date)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("first_game_start_time", sink.formatDate(date));
        sink.setUserProperties(param);
    }

    public static void setSink(AnalyticsSink analyticsSink)
    {
        sink = analyticsSink;
    }

    public static void logLastGameStart(Date date)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("last_game_start_time", sink.formatDate(date));
        // The sink computes the offset from the epoch-millisecond value of date, so date must be
        // non-null.
        param.put("time_zone_offset", sink.getTimeZoneOffset(date.getTime()));
        sink.setDeviceProperties(param);
    }

    public static void logOrder(String orderId,
                                int price,
                                String sku,
                                String orderType,
                                String payFrom)
    {
        // Out-of-game orders send is_ingame false and zeros for stage_id, stage_road and
        // activity_id.
        sendOrderEvent(orderId, price, sku, orderType, payFrom, false, 0, 0, 0);
    }

    public static void logInGameOrder(String orderId,
                                      int price,
                                      String sku,
                                      String orderType,
                                      String payFrom,
                                      int stageId,
                                      int stageRoad,
                                      int activityId)
    {
        sendOrderEvent(orderId, price, sku, orderType, payFrom, true, stageId, stageRoad, activityId);
    }

    private static void sendOrderEvent(String orderId,
                                       int price,
                                       String sku,
                                       String orderType,
                                       String payFrom,
                                       boolean isIngame,
                                       int stageId,
                                       int stageRoad,
                                       int activityId)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("order_id", orderId);
        param.put("price", price);
        param.put("sku", sku);
        param.put("order_type", orderType);
        param.put("pay_from", payFrom);
        param.put("is_ingame", isIngame);
        param.put("stage_id", stageId);
        param.put("stage_road", stageRoad);
        param.put("activity_id", activityId);
        sink.logEvent("order_event", param);
        // Every order, in game or not, also sets first_pay_time to the current time; whether an
        // earlier value is kept depends on the sink.
        logFirstPay(new Date());
    }

    public static void logRevive(int stageId, int stageRoad, int activityId, String reviveType, int revivePrice)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("stage_id", stageId);
        param.put("stage_road", stageRoad);
        param.put("activity_id", activityId);
        param.put("revive_type", reviveType);
        param.put("revive_price", revivePrice);
        sink.logEvent("revive", param);
    }

    public static void logFirstPay(Date date)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("first_pay_time", sink.formatDate(date));
        sink.setUserProperties(param);
    }

    public static void logUserProfile(int maxStageLevel, int coinsAmount, int chargeAmount, boolean vipStatus,
                                      int rolePower, int shooterSkin, String appVersion, HashMap<String, Object> alaiaidemonMap,
                                      HashMap<String, Object> shopdemonMap, HashMap<String, Object> haswelcomeoffersmap)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("max_stage_level", maxStageLevel);
        param.put("charge_amount", chargeAmount);
        param.put("coins_amount", coinsAmount);
        param.put("role_power", rolePower);
        param.put("vip_status", vipStatus);
        param.put("shooter_skin", shooterSkin);
        param.put("app_version", appVersion);
        // The three maps are merged in this order after the fixed keys, so a later map wins on a
        // shared key and any of them can replace a fixed key such as app_version; none may be
        // null.
        param.putAll(haswelcomeoffersmap);
        param.putAll(alaiaidemonMap);
        param.putAll(shopdemonMap);
        sink.setDeviceProperties(param);
    }

    public static void logTurntable(boolean isClickTurn, boolean isGet10)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("IsClickTurn", isClickTurn ? "yes" : "no");
        String isGet10Str = "no";
        if(isGet10)
        {
            isGet10Str = "yes";
        }
        // IsGet10 is sent only when the wheel was clicked: isClickTurn=false with isGet10=true
        // sends just IsClickTurn "no".
        if(isClickTurn)
        {
            param.put("IsGet10", isGet10Str);
        }
        sink.logEvent("turntable", param);
    }

    /**
     * Uses the same stage_id, stage_road and activity_id keys as enter_stage, end_stage and
     * revive, so item use can be matched to a stage.
     */
    public static void logUseItem(int itemId, int stageId, int stageRoad, int activityId, boolean itemIsFree)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("item_id", itemId);
        param.put("item_is_free", itemIsFree);
        param.put("stage_id", stageId);
        param.put("stage_road", stageRoad);
        param.put("activity_id", activityId);
        sink.logEvent("use_item", param);
    }
}
