/*
 * Provides the preferences store that the turntable services share, their save keys and the table
 * of star prices per spin. It also supplies debugCall, which fills a debug Table with buttons.
 * These buttons clear the claimed flags, set the star balance from an int input and end the
 * activity at once.
 */
package com.badlogic.gdx.active.actives.starturntable.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;

public class StarTurntableService {
    static final  String      TAG         = "starTurntable";
    static final  Preferences preferences = SaveU.FActiveBase();

    //Debug
    public static CallBackObj<Table> debugCall = StarTurntableService::debug;

    private static void debug(Table table) {
        DebugService.add(table, DebugService.createTag("星星转盘活动"));
        // Each button goes on its own row, so the entries stack vertically.
        table.row();
        DebugService.add(table, DebugService.createBtn("清除转盘数据", () ->
                StarTurntableDataService.getInstance().mapClear()));
        table.row();
        DebugService.add(table, DebugService.createBtn("设置星星数量", () ->
                DebugService.createInputPanelOfInt(table, "", integer -> StarTurntableDataService.getInstance().debugSetStar(integer))));
        table.row();
        DebugService.add(table, DebugService.createBtn("立即结束", () ->
                StarTurntableActiveService.getInstance().debugEnd()));
        table.row();

    }


    enum SaveKey {
        ACTIVE_TIME("activeEndTime"),
        ACTIVE_STATE("activeState"),
        Star_AMOUNT("starAmount"),
        CLAIMED("claimed_%d", "claimed"),
        ;
        final String key;
        String legacyKey;

        /**
         * Every stored key gets the clover_ prefix. CLAIMED keeps a %d placeholder in its key plus
         * a separate legacy name, which mapClear hands to the claimed store.
         */
        SaveKey(String key) {
            this.key = "clover_" + key;
        }

        SaveKey(String key, String legacyKey) {
            this.key = "clover_" + key;
            this.legacyKey = legacyKey;
        }

    }

    /**
     * Maps the number of slots already claimed to the stars charged for the next spin. The first
     * spin is free, the next six rise by 3 each, and the eighth costs 20.
     */
    enum SpinCost
    {

        FIRST(0, 0),
        SECOND(1, 3),
        THIRD(2, 6),
        FOURTH(3, 9),
        FIFTH(4, 12),
        SIXTH(5, 15),
        SEVENTH(6, 18),
        EIGHTH(7, 20)
        ;

        final int spinCount;
        final int cost;

        SpinCost(int spinCount, int cost) {
            this.spinCount = spinCount;
            this.cost = cost;
        }

        public static int costOf(int amount)
        {
            for (SpinCost cost : values())
            {
                if (cost.spinCount == amount) return cost.cost;
            }
            // Any count outside 0 to 7 costs nothing.
            return 0;
        }

    }
}
