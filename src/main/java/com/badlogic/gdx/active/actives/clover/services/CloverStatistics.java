package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.thinkingdata.Thinkingdata;
import com.badlogic.gdx.active.actives.clover.data.GridData;
import com.badlogic.gdx.data.types.TypeItem;

import java.util.HashMap;

public class CloverStatistics {

    private static final Thinkingdata analytics = ThinkingdataHelper.T();

    public static void onAdClaim() {
        HashMap<String, Object> params = new HashMap<>();
        // Shares the buy event name, with shopID 0 marking the ad-rewarded claim from
        // CloverShopService.
        params.put("shopID", 0);
        analytics.track("Active_Clover_buy", params);
    }

    public static void onGridBuy(GridData reward) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopID", reward.getId());
        analytics.track("Active_Clover_buy", params);
    }

    public static void onActiveEnd() {
        HashMap<String, Object> params = new HashMap<>();
        // Must run before the clover count is zeroed, which is why CloverActiveService.activeEnd()
        // calls it first.
        params.put("remainingClover", TypeItem.Clover.getCount());
        analytics.track("Active_Cloverremaining", params);
    }
}
