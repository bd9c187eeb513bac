/*
 * Rotates through a fixed list of local activities one at a time, persisting the current index and
 * the earliest next-open time in the activity preferences file. Each check reads the current
 * activity's state. If it is not open, the array tries to open it. If it has ended and the
 * cooldown has passed, the array clears its data, advances the index (wrapping to 0) and tries to
 * open the next one. If it is ongoing and can end, the array ends it, sets the next-open time to
 * its end time plus calmDay days, and then advances and opens. Opening is skipped while level
 * OpenTheLevel-1 is still a new level.
 */
package com.badlogic.gdx.active.manager;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.data.ILocalActiveService;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

public class LocalActiveArray {

    private final Preferences PREFERENCES = SaveU.FActiveBase();
    private final Array<ILocalActiveService> localArray = new Array<>();
    private final int OpenTheLevel;
    private final SDLong openTime;
    private final SDInt indexes;
    private final int calmDay;
    /**
     * The persisted keys are this prefix plus the caller's key, for example "openTime1" becomes
     * "timeService_openTime1".
     */
    private final static String tag="timeService_";

    /**
     * @param calmDay 活动之间间隔的天数
     * @param level 活动开启关卡
     * @param openTimeKey     openTime关键字
     * @param indexKey       indexes关键字
     * @param items 本地活动数组
     */

    public LocalActiveArray(int calmDay, int level,String openTimeKey,String indexKey, ILocalActiveService... items) {
        this.calmDay = calmDay;
        this.OpenTheLevel = level;
        String openTimeTag=tag+openTimeKey;
        String indexTag=tag+indexKey;
        this.openTime = new SDLong(openTimeTag, PREFERENCES);
        this.indexes = new SDInt(indexTag, PREFERENCES);
        localArray.addAll(items);
    }

    /**
     * Same as the other constructor, but the open level defaults to 16.
     */
    public LocalActiveArray(int calmDay,String openTimeKey,String indexKey, ILocalActiveService... items) {
        this.calmDay = calmDay;
        this.OpenTheLevel = 16;
        String openTimeTag=tag+openTimeKey;
        String indexTag=tag+indexKey;
        this.openTime = new SDLong(openTimeTag, PREFERENCES);
        this.indexes = new SDInt(indexTag, PREFERENCES);
        localArray.addAll(items);
    }

    private boolean canNextActive(){
        // The cooldown has not run out, because the next-open time is still in the future.
        if (openTime.get()>UU.timeNow()){
            return false;
        }
        // Clears the finished activity's saved data before moving to the next one.
        getNowActive().clearSaveData();
        // Wraps around. With 2 items at index 1, 1+1>=2, so the index resets to 0.
        if (indexes.get()+1>=localArray.size){
            indexes.set(0);
        }else {
            indexes.add(1);
        }
        // Flushes so the advanced index survives a restart.
        PREFERENCES.flush();
        return true;
    }

    private boolean checkActiveEnd(){
        if (getNowActive().canEnd()){
            getNowActive().activeEnd();
            // 86400000L 为一天的毫秒数
            openTime.set(getNowActive().getEndTime()+(calmDay*86400000L));
            return true;
        }else {
            return false;
        }
    }
    private void checkActiveOpen(){
        // The activity stays unopened until the level just before OpenTheLevel is no longer new.
        if (LevelM.isNewLevel(LevelM.getLevelConfig(OpenTheLevel-1)))return;
        if (getNowActive().canOpen()){
            getNowActive().activeOpen();
        }
    }

    private ILocalActiveService getNowActive(){
        // Clamps the stored index to the list size. If the list shrank to 2 items while index 2
        // was stored, item 1 is used.
        int index = Math.min(indexes.get(0), localArray.size - 1);
        return localArray.get(index);
    }

    private boolean isActiveEnd(){
        return getNowActive().getState() == ILocalActiveService.ActiveState.END;
    }
    private boolean isActiveNotOpen(){
        return getNowActive().getState() == ILocalActiveService.ActiveState.NOT_OPEN;
    }
    private boolean isActiveOngoing(){
        return getNowActive().getState() == ILocalActiveService.ActiveState.ONGOING;
    }

    public void check(){
        if (isActiveNotOpen()){
            checkActiveOpen();
        }else if (isActiveEnd()){
            if (!canNextActive())return;
            checkActiveOpen();
        }else if (isActiveOngoing()){
            // If the activity ends but the cooldown blocks canNextActive, its state is now END. A
            // later check takes the END branch and retries.
            if (!checkActiveEnd())return;
            if (!canNextActive())return;
            checkActiveOpen();
        }
    }

}
