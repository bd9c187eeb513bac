/*
 * Holds the main ranking's data in a lazily created singleton. Three values kept in the
 * SaveU.FParameter preferences, keyed with TAG, record whether the rank button was clicked, the
 * last received rank data as JSON, and that data's version. updateRankData empties the in-memory
 * list, asks ANetMange for data using the stored version, and answers the given dialog with
 * loadVictory or loadFail. When the network returns nothing, the saved JSON is used instead.
 * isOpen ties access to level validLevel.
 */
package com.badlogic.gdx.module.rank.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.module.rank.ui.MainRankDialog;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.api.NetRankData;
import com.badlogic.gdx.net.api.NetRankUser;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;
import com.google.gson.Gson;

public class MainRankService {
    Preferences preferences;
    SDBool sdClick;
    SDStr sdSaveData;
    SDLong sdRankVersion;

    private MainRankService() {
        preferences = SaveU.FParameter();
        sdClick = new SDBool(TAG + "_click", preferences);
        sdSaveData = new SDStr(TAG + "_saveData", preferences);
        sdRankVersion = new SDLong(TAG + "_rankVersion", preferences);
    }

    public static String TAG = "MainRank";
    public static final int validLevel = 21;

    public void clickSave() {
        sdClick.set(true).flush();
    }

    public NetRankData getNetRankData() {
        return netRankData;
    }

    NetRankData netRankData;
    Array<NetRankUser> rankUsers = new Array<NetRankUser>();

    public Array<NetRankUser> getRankUsers() {
        return rankUsers;
    }

    public boolean isClick() {
        return sdClick.get();
    }

    private static MainRankService instance;

    public static MainRankService getInstance() {
        if (instance == null)
            instance = new MainRankService();
        return instance;
    }

    public boolean isOpen() {
        // The rank is open once LevelM no longer reports level 21's config as a new level.
        return !LevelM.isNewLevel(LevelM.getLevelConfig(validLevel));
    }

    MainRankDialog rankDialog;

    public void setRankDialog(MainRankDialog rankDialog) {
        this.rankDialog = rankDialog;
    }

    public void updateRankData(final MainRankDialog dialog) {
        rankUsers.clear();
        // Cleared up front, so getNetRankData returns null and getRankUsers stays empty until the
        // callback fills them.
        netRankData = null;
        // The lambda parameter shadows the field of the same name, so the field is reached through
        // MainRankService.this below.
        ANetMange.getInstance().getMainRankData(sdRankVersion.get(), netRankData -> {
            Gson gson = new Gson();
            if (netRankData != null) {
                sdSaveData.set(gson.toJson(netRankData));
                // A single flush after both values are set; the stored version is what the next
                // call passes to getMainRankData.
                sdRankVersion.set(netRankData.getRankDataVersion()).flush();
                MainRankService.this.netRankData = netRankData;
                rankUsers.addAll(netRankData.getRankUsers());
                dialog.loadVictory();
            } else {
                // fall back to the last saved rank data
                String s = sdSaveData.get();
                // With no saved copy to fall back on, the dialog is told the load failed.
                if (UU.emptyString(s)) {
                    dialog.loadFail();
                } else {
                    MainRankService.this.netRankData = gson.fromJson(s, NetRankData.class);

                    rankUsers.addAll(MainRankService.this.netRankData.getRankUsers());
                    dialog.loadVictory();
                }
            }
        });
    }
}
