/*
 * Loads the activity's rank and reward tables from two tab-separated config files into static
 * lists, and reads and writes the activity's saved values under keys built by the BeldeZaPrefs
 * enum. getRankBeanList and getRewardBeanList each call loadConfig first, so the first read fills
 * both lists and later reads return the same cached lists. The enum keeps one SDInt or SDStr per
 * key, so every read and write of a key goes through one object, and each setter flushes at once.
 */
package com.badlogic.gdx.active.actives.beldeza.service;

import com.google.gson.Gson;

import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.LLU;

import com.badlogic.gdx.active.actives.beldeza.bean.RankBean;
import com.badlogic.gdx.active.actives.beldeza.bean.RewardBean;

import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.ItemData;

import com.badlogic.gdx.net.api.NetRankData;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr;

import com.badlogic.gdx.save.SaveU;

public class BeldeZaConfig {

    /**
     * Shared cache filled by loadConfig; the getters hand out this list itself, so a change made
     * by one caller is seen by every later caller.
     */
    private static final ArrayList<RankBean> rankEntries = new ArrayList<>();
    private static final ArrayList<RewardBean> rankRewards = new ArrayList<>();

    public static ArrayList<RankBean> getRankBeanList() {
        loadConfig();
        return rankEntries;
    }

    public static ArrayList<RewardBean> getRewardBeanList() {
        loadConfig();
        return rankRewards;
    }

    private static void loadConfig() {
        // The load is skipped only when both lists hold rows; if either is empty, both are cleared
        // and both files are read again.
        if (!rankEntries.isEmpty() && !rankRewards.isEmpty()) {
            return;
        }
        rankEntries.clear();
        rankRewards.clear();
        try {
            String[] lines = ParseUtil.parseFile("conf/actives/beldeZa.txt");
            // Row 0 is skipped as a header. A rank row is id, value, then the items parsed from
            // column 2 onward.
            for (int i = 1; i < lines.length; i++) {
                String[] fields = lines[i].trim().split("\t");
                int id = Integer.parseInt(fields[0]);
                int value = Integer.parseInt(fields[1]);
                ItemDatas bag = ParseUtil.pareseItemDatas(fields, 2);
                rankEntries.add(new RankBean(id, value, bag));
            }

            lines = ParseUtil.parseFile("conf/actives/beldeZaReward.txt");
            for (int i = 1; i < lines.length; i++) {
                String[] fields = lines[i].trim().split("\t");
                int id = Integer.parseInt(fields[0]);
                int value = Integer.parseInt(fields[1]);
                // Reward rows use exactly columns 0 to 3, and columns 2 and 3 together form one
                // ItemData.
                ItemData stack = ParseUtil.parseItemData(fields[2], fields[3]);
                rankRewards.add(new RewardBean(id, value, stack));
            }
        } catch (Exception e) {
            // A bad row or file stops the load and only the message is logged, so rows read before
            // it stay. If the reward list ends up empty, the next getter call clears both lists
            // and retries.
            LLU.e(e.getMessage());
        }
    }


    /**
     * Each constant's storage key is "beldeZa" plus its suffix, e.g. WinningTimes is stored
     * under "beldeZawinningTimes".
     */
    public enum BeldeZaPrefs {
        NetStr("netStr"),
        Collections("Collections"),
        WinningTimes("winningTimes"),
        RankData("rankData"),
        RoomId("roomId"),
        Version("Version"),
        ClaimStep("claimStep"),
        ;

        private static final Preferences prefs = SaveU.FActiveBase();
        private static final HashMap<String, SDInt> intPrefCache = new HashMap<>();
        private static final HashMap<String, SDStr> stringPrefCache = new HashMap<>();

        private final String key;

        BeldeZaPrefs(String suffix) {
            this.key = "beldeZa" + suffix;
        }

        // Removes every stored value except the cached rank data.
        public static void reset() {
            // Every key but RankData is removed, then a single flush writes all the removals.
            for (BeldeZaPrefs pref : values()) {
                if (pref.equals(RankData)) {
                    continue;
                }
                prefs.remove(pref.key);
            }

            prefs.flush();
        }

        public static void clearKey(BeldeZaPrefs pref) {
            prefs.remove(pref.key);
            prefs.flush();
        }

        public static int getInt(BeldeZaPrefs pref) {
            String cacheKey = pref.key;
            // The SDInt for a key is made on first use and reused after, here and in setInt.
            if (!intPrefCache.containsKey(cacheKey)) {
                intPrefCache.put(cacheKey, new SDInt(pref.key, prefs));
            }

            return intPrefCache.get(cacheKey).get();
        }

        public static NetRankData getRankData() {
            String cacheKey = RankData.key;
            // This shares the string cache with getString and setString, so a value written with
            // setString(RankData, ...) is the one parsed here.
            if (!stringPrefCache.containsKey(cacheKey)) {
                stringPrefCache.put(cacheKey, new SDStr(RankData.key, prefs));
            }

            String json = stringPrefCache.get(cacheKey).get();
            // An empty stored string gives null; anything else is parsed as NetRankData JSON, so a
            // malformed value makes Gson throw here.
            return json.isEmpty() ? null : (new Gson()).fromJson(json, NetRankData.class);
        }

        public static String getString(BeldeZaPrefs pref) {
            String cacheKey = pref.key;
            if (!stringPrefCache.containsKey(cacheKey)) {
                stringPrefCache.put(cacheKey, new SDStr(pref.key, prefs));
            }

            return stringPrefCache.get(cacheKey).get();
        }

        public static void setInt(BeldeZaPrefs pref, int value) {
            String cacheKey = pref.key;
            if (!intPrefCache.containsKey(cacheKey)) {
                intPrefCache.put(cacheKey, new SDInt(pref.key, prefs));
            }

            // Each set is flushed to storage right away.
            intPrefCache.get(cacheKey).set(value).flush();
        }

        public static void setString(BeldeZaPrefs pref, String value) {
            String cacheKey = pref.key;
            if (!stringPrefCache.containsKey(cacheKey)) {
                stringPrefCache.put(cacheKey, new SDStr(pref.key, prefs));
            }

            stringPrefCache.get(cacheKey).set(value).flush();
        }

    }

}
