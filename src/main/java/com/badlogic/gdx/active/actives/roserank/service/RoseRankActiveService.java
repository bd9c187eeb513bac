/*
 * Singleton that tracks the rose-rank event's lifecycle in saved preferences. It keeps two config
 * strings and a state id (CLOSE, OPENING, END): the latest server config and the config the player
 * is actually using. parseConfig always stores the server copy but only replaces the local copy
 * when the ids match or the event is closed, so a running event is not swapped mid-way. Each time
 * the main layer is entered, a closed event inside its time window opens the intro pop for players
 * past VALID_LEVEL, and an open event whose server id has changed is marked ended.
 */
package com.badlogic.gdx.active.actives.roserank.service;

import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.ACTIVE_TYPE;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.VALID_LEVEL;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.ActiveState.CLOSE;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.ActiveState.END;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.ActiveState.OPENING;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.ActiveState.getStateById;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.ACTIVE_STATE;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.LOCAL_STR;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.NET_STR;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankService.ActiveState;
import com.badlogic.gdx.active.actives.roserank.ui.RoseRankPop;
import com.badlogic.gdx.active.data.BaseActiveHandler;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.UU;

/**
 * The other services read validity through isActiveValid, which is true only in the OPENING state.
 */
public class RoseRankActiveService extends BaseActiveHandler {

    public static RoseRankActiveService getInstance() {
        if (instance == null) instance = new RoseRankActiveService();
        return instance;
    }
    private static RoseRankActiveService instance;

    private static final Preferences preferences = RoseRankService.PREFERENCES;
    private static final SDStr sdNetStr = new SDStr(NET_STR.getSaveKey(), preferences);
    private static final SDStr sdLocalStr = new SDStr(LOCAL_STR.getSaveKey(), preferences);
    private static final SDInt sdState = new SDInt(ACTIVE_STATE.getSaveKey(),preferences);


    private RoseRankActiveService() {
        // Listener is registered once, when the singleton is first created; back.call() must run
        // so the main-layer event chain continues.
        EventService.ENTER_MAIN_LAYER.add(back -> {
            checkActiveState();
            back.call();
        });
    }

    private void checkActiveState(){
        ActiveState nowState = getNowState();

        NetActiveData newData = getActiveData();

        // Nothing happens until a config has been stored locally.
        if (newData == null) return;

        if (nowState == CLOSE) {
            // The window is half-open: valid when start <= now < end.
            if (newData.startTime <= UU.timeNow() && newData.endTime > UU.timeNow()) {
                if (LevelM.isPassedLevel(VALID_LEVEL)){
                    LayerMain.I().addPopStep(new RoseRankPop().init());
                }
            }
        }else if (nowState == OPENING) {
            // oldData is the latest server config while newData is the local one; a different
            // server activeId means a new event replaced this one, so the local event ends.
            NetActiveData oldData = getOldActiveData(sdNetStr.get());

            if (oldData.activeId != newData.activeId){
                activeEnd();
            }
        }
    }

    private ActiveState getNowState(){
        return getStateById(sdState.get());
    }

    public void activeClose(){
        // Adopts the latest server config as the local one, then clearSave wipes every other key,
        // including the state and rose count, while keeping both config strings.
        sdLocalStr.set(sdNetStr.get()).flush();

        RoseRankService.getInstance().clearSave();
    }

    public void activeEnd(){
        sdState.set(END.id).flush();
    }

    public void activeOpen(){
        sdState.set(OPENING.id).flush();
    }

    void debugOpen() {
        sdNetStr.set("1;2;1;" + UU.timeNow() + ";" + (UU.timeNow() + 10 * 60 * 1000)).flush();
    }

    @Override
    public NetActiveData getActiveData() {
        // The active data is the local copy, not the most recent server copy.
        return getOldActiveData(sdLocalStr.get());
    }

    @Override
    public int getActiveType() {
        return ACTIVE_TYPE;
    }

    /**
     * Returns 0 unless OPENING. Reading the time past the end also moves the state to END as a
     * side effect, e.g. end 1000 and now 1200 give 0 and state END.
     */
    public long getRemainingTime() {
        if (!isActiveValid()) return 0;

        long end = getActiveData().endTime;
        long now = UU.timeNow();
        if (now> end){
            activeEnd();
            return 0;
        }

        return end - now;
    }

    public boolean isActiveValid() {
        return getNowState() == OPENING;
    }

    public boolean isClose() {
        return getNowState() == CLOSE;
    }

    public boolean isEnd() {
        return getNowState() == END;
    }

    @Override
    public boolean isLocalActive() {
        return false;
    }

    @Override
    public void parseConfig(NetActiveData activeData) {
        if (activeData == null) return;

        NetActiveData old = getOldActiveData(sdLocalStr.get());
        // The local copy is refreshed only for the same event id or while closed; during a
        // different running event it keeps the old config until activeClose copies the server
        // string across.
        if (activeData.activeId == old.activeId || getNowState() == CLOSE) {
            sdLocalStr.set(activeDataToStrOld(activeData));
        }
        // The server copy is always overwritten and flushed, so checkActiveState can compare ids
        // on the next main-layer entry.
        sdNetStr.set(activeDataToStrOld(activeData)).flush();
    }
}
