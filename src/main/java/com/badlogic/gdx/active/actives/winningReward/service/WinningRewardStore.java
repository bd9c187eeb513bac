package com.badlogic.gdx.active.actives.winningReward.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.data.BaseActiveHandler;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.utils.UU;

/**
 * Save data of the winning-streak activity, in the activity preferences under the "winningReward"
 * prefix. nowPoint is the current streak, maxPoint the highest streak of this round, defeatPoint the
 * streak the last defeat ended, claimedId the id of the last chest claimed.
 */
public class WinningRewardStore {
    private static final Preferences preferences = WinningRewardService.PREFERENCES;
    private static final String TAG = WinningRewardService.TAG;

    private static final SDStr sdNetStr = new SDStr(TAG + "netStr", preferences);
    private static final SDInt sdActiveId = new SDInt(TAG + "activeId", preferences);
    private static final SDInt sdNowPoint = new SDInt(TAG + "nowPoint", preferences);
    private static final SDInt sdMaxPoint = new SDInt(TAG + "maxPoint", preferences);
    private static final SDInt sdDefeatPoint = new SDInt(TAG + "defeatPoint", preferences);
    private static final SDInt sdClaimedId = new SDInt(TAG + "claimedId", preferences);
    private static final SDBool sdFirstShown = new SDBool(TAG + "firstShown", preferences);

    /**
     * Clears the progress of the round. The stored config and its id stay.
     */
    private static void clearProgress() {
        preferences.remove(sdNowPoint.saveKey);
        preferences.remove(sdMaxPoint.saveKey);
        preferences.remove(sdDefeatPoint.saveKey);
        preferences.remove(sdClaimedId.saveKey);
        preferences.remove(sdFirstShown.saveKey);
    }

    public static void clearData() {
        clearProgress();
        preferences.remove(sdNetStr.saveKey);
        preferences.remove(sdActiveId.saveKey);
        preferences.flush();
    }

    /**
     * Sets the current and the highest streak to the same point.
     */
    public static void setPoints(int point) {
        sdNowPoint.set(point);
        sdMaxPoint.set(point).flush();
    }

    public static void markFirstShown() {
        sdFirstShown.set(true).flush();
    }

    public static boolean isFirstShown() {
        return sdFirstShown.get();
    }

    public static int getClaimedId() {
        return sdClaimedId.get();
    }

    public static void recordClaim(int id) {
        sdClaimedId.set(id).flush();
    }

    /**
     * One step forward. The highest streak follows when the current one passes it.
     */
    public static void onVictory() {
        int now = sdNowPoint.get() + 1;
        sdNowPoint.set(now);
        if (now > sdMaxPoint.get()) {
            sdMaxPoint.set(now);
        }
        preferences.flush();
    }

    /**
     * The streak falls back to the start; the point it ended at is kept for the defeat animation.
     */
    public static void onDefeat() {
        sdDefeatPoint.set(sdNowPoint.get());
        sdNowPoint.set(0).flush();
    }

    public static int getMaxPoint() {
        return sdMaxPoint.get();
    }

    public static int getNowPoint() {
        return sdNowPoint.get();
    }

    public static int getDefeatPoint() {
        return sdDefeatPoint.get();
    }

    /**
     * Time left until the end of the stored round, 0 once it is over.
     */
    public static long getRemainLongTime() {
        long remain = getActiveData().endTime - UU.timeNow();
        return remain > 0 ? remain : 0;
    }

    public static boolean isActiveOpen() {
        NetActiveData data = getActiveData();
        long now = UU.timeNow();
        return data.activeId > 0 && data.startTime <= now && now < data.endTime;
    }

    public static NetActiveData getActiveData() {
        return BaseActiveHandler.getOldActiveData(sdNetStr.get());
    }

    /**
     * Stores the server config. A config of another active id starts a new round, so the progress
     * of the old one is cleared.
     */
    public static void saveActiveData(int id, String netStr) {
        if (id != sdActiveId.get()) {
            clearProgress();
            sdActiveId.set(id);
        }
        sdNetStr.set(netStr).flush();
    }
}
