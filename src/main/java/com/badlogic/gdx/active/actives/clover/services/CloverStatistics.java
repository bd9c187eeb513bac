package clover;

import analytics.AnalyticsEvents;
import analytics.AnalyticsSink;
import app.clover.DoubleReward;
import app.item.Item;

import java.util.HashMap;

class CloverStats {

    private static final AnalyticsSink analytics = AnalyticsEvents.getSink();

    public static void logStart() {
        HashMap<String, Object> params = new HashMap<>();
        // Shares the buy event name, with shopID 0 marking the ad-rewarded claim from
        // showCloverPanel.
        params.put("shopID", Integer.valueOf(0));
        analytics.logEvent("Active_Clover_buy", params);
    }

    public static void logBuy(DoubleReward reward) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopID", reward.getCount());
        analytics.logEvent("Active_Clover_buy", params);
    }

    public static void logRemaining() {
        HashMap<String, Object> params = new HashMap<>();
        // Must run before the clover count is zeroed, which is why CloverEvent.end() calls it
        // first.
        params.put("remainingClover", Item.Clover.getCount());
        analytics.logEvent("Active_Cloverremaining", params);
    }
}
