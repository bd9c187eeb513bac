/*
 * Turns granted items into a map from each item's upload key to its total amount and hands it,
 * with the module, reason, id and multiplier, to ThinkingdataHelper.claimReward. Both overloads
 * share one static map, which is cleared before filling and again once claimReward returns.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;

import java.util.HashMap;

public class ClaimFrom {
    private static final HashMap<String, Object> MAP = new HashMap<>();
    public static void claimUpload(String module, String reason, int id, int count, ItemData... items){
        MAP.clear();
        for(ItemData data : items){
            // Null entries and counts below 1 are left out, so zero-count items never appear in
            // the upload.
            if(data == null || data.getCount() < 1) continue;
            // The amount is the item count times count, e.g. 5 and 3 give 15; items with the same
            // upload key overwrite each other, so the last one wins.
            MAP.put(data.getItem().getUploadKey(), data.getCount()*count);
        }

        ThinkingdataHelper.claimReward(module, reason, id, count, MAP);
        MAP.clear();
    }

    public static void claimUpload(String module, String reason, int id, int count, Iterable<ItemData> items){
        MAP.clear();
        for(ItemData data : items){
            if(data == null || data.getCount() < 1) continue;
            MAP.put(data.getItem().getUploadKey(), data.getCount()*count);
        }

        ThinkingdataHelper.claimReward(module, reason, id, count, MAP);
        MAP.clear();
    }
}
