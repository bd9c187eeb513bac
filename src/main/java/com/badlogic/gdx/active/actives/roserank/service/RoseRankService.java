/*
 * Shared setup for the rose-rank event: the event type, its preference store, the level gate and
 * the rank request range, plus the state and save-key enums that the other two services use. init
 * must run to create both service singletons, since their constructors register the event
 * listeners. clearSave resets progress but keeps both config strings. The debug panel adds buttons
 * to wipe every key, write a test config and set the rose count.
 */
package com.badlogic.gdx.active.actives.roserank.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.utils.LLU;

public class RoseRankService {

    public static RoseRankService getInstance() {
        if (instance == null) instance = new RoseRankService();
        return instance;
    }
    private static RoseRankService instance;

    public static String TAG = "ROSE_RANK";
    public static final int ACTIVE_TYPE = 1;
    /**
     * Every save key in the event lives in this one Preferences object, so clearing by key covers
     * all of its data.
     */
    public static Preferences PREFERENCES = SaveU.FActiveBase();
    public static int VALID_LEVEL = 15;
    /**
     * START_INDEX and END_INDEX are passed as the first and last positions requested by
     * getRankData.
     */
    public static int START_INDEX= 1;
    public static int END_INDEX= 40;


    private void debugClear(){
        for (SaveKey value : SaveKey.values()) {
            // Unlike clearSave, this also removes both config strings.
            PREFERENCES.remove(value.getKey());
        }

        PREFERENCES.flush();
    }

    public static CallBackObj<Table> debugCall = getInstance()::debug;

    public void clearSave(){
        for (SaveKey value : SaveKey.values()) {
            // Config strings survive so the state check can still compare event ids after a reset.
            if (value == SaveKey.NET_STR || value == SaveKey.LOCAL_STR) continue;
            PREFERENCES.remove(value.getKey());
        }

        PREFERENCES.flush();
    }

    public void debug(Table table){
        DebugService.add(table, DebugService.createTag("玫瑰排行活动"));

        table.row();

        DebugService.add(table, DebugService.createBtn("活动数据清除", this::debugClear));

        table.row();
        DebugService.add(table, DebugService.createBtn("活动开启", () -> RoseRankActiveService.getInstance().debugOpen()));

        table.row();
        DebugService.add(table, DebugService.createBtn("修改玫瑰花数量",
                () -> DebugService.createInputPanelOfInt(table, "num",
                integer -> RoseRankDataService.getInstance().debugSetRose(integer))));

    }

    public void init(){
        RoseRankActiveService.getInstance();
        RoseRankDataService.getInstance();
    }

    public enum  ActiveState {
        CLOSE(0),
        OPENING(1),
        END(2),
        ;

        final int id;

        ActiveState(int id) {
            this.id = id;
        }

        /**
         * An unknown id is logged and treated as CLOSE, so a missing or bad stored state reads as
         * a closed event.
         */
        public static ActiveState getStateById(int id) {
            for (ActiveState value : values()) {
                if (value.id == id) return value;
            }

            LLU.e(TAG, "getStateById is null!    [" + id + "]");

            return CLOSE;
        }
    }

    /**
     * Each key is prefixed with TAG; every constant uses the one-argument constructor, so key and
     * saveKey are the same string.
     */
    public enum SaveKey {
        NET_STR(TAG + "netStr"),
        LOCAL_STR(TAG + "localStr"),
        ACTIVE_STATE(TAG + "activeState"),
        ROSE(TAG + "rose"),
        RANK_POP(TAG + "rankPop"),
        ROOM_ID(TAG + "roomId"),
        RANK_VERSION(TAG + "rankVersion"),
        RANK_DATA(TAG + "rankData"),
        ;

        final String key;
        final String saveKey;

        SaveKey(String key) {
            this.key = key;
            this.saveKey = key;
        }

        SaveKey(String saveKey, String key) {
            this.saveKey = saveKey;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getSaveKey() {
            return saveKey;
        }
    }
}
