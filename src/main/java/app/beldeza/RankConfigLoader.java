package app.beldeza;

import com.google.gson.Gson;

import app.ads2.ConfigParser;
import app.ads2.Logger2;

import app.grid.GridCell;
import app.grid.GridSlot;

import game.model.ItemBag;
import game.model.ItemStack;

import gamedata.RoomResult;

import storage.Storage;

import java.util.ArrayList;
import java.util.HashMap;

import preference.IntPreference;
import preference.StringPref;

import settings.PrefKeys;

/**
 * Loads two tab-separated tables from conf/actives into static lists on first use and then serves
 * them from memory.
 */
class RankConfigLoader {

    private static final ArrayList<GridCell> rankEntries = new ArrayList<>();
    private static final ArrayList<GridSlot> rankRewards = new ArrayList<>();

    public static ArrayList<GridCell> getRankEntries() {
        loadConfig();
        return rankEntries;
    }

    public static ArrayList<GridSlot> getRankRewards() {
        loadConfig();
        return rankRewards;
    }

    private static void loadConfig() {
        // Loading is retried on every call while either list is still empty, so an empty or
        // failing file is re-read on each call.
        if (!rankEntries.isEmpty() && !rankRewards.isEmpty()) {
            return;
        }
        try {
            String[] lines = ConfigParser.readConfigLines("conf/actives/beldeZa.txt");
            // Index 0 is skipped, so the first line of each file never becomes a row.
            for (int i = 1; i < lines.length; i++) {
                // Columns are id, value, then reward fields from index 2 on; trim drops
                // surrounding whitespace before splitting.
                String[] fields = lines[i].trim().split("\t");
                int id = Integer.parseInt(fields[0]);
                int value = Integer.parseInt(fields[1]);
                ItemBag bag = ConfigParser.parseRewards(fields, 2);
                rankEntries.add(new GridCell(id, value, bag));
            }

            lines = ConfigParser.readConfigLines("conf/actives/beldeZaReward.txt");
            for (int i = 1; i < lines.length; i++) {
                String[] fields = lines[i].trim().split("\t");
                int id = Integer.parseInt(fields[0]);
                int value = Integer.parseInt(fields[1]);
                // Reward rows use exactly columns 0 to 3, and columns 2 and 3 together form one
                // ItemStack.
                ItemStack stack = ConfigParser.parseReward(fields[2], fields[3]);
                rankRewards.add(new GridSlot(id, value, stack));
            }
        } catch (Exception e) {
            Logger2.d(e.getMessage());
        }
    }


    /**
     * Each constant's storage key is "beldeZa" plus its suffix, e.g. WinningTimes is stored
     * under "winningRankwinningTimes".
     */
    enum RankPref {
        NetStr("netStr"),
        Collections("Collections"),
        WinningTimes("winningTimes"),
        RankData("rankData"),
        RoomId("roomId"),
        Version("Version"),
        ClaimStep("claimStep"),
        ;

        private static final Storage prefs = PrefKeys.getActive();
        /**
         * One preference wrapper is made per key and reused, so reads and writes go through the
         * same object.
         */
        private static final HashMap<String, IntPreference> intPrefCache = new HashMap<>();
        private static final HashMap<String, StringPref> stringPrefCache = new HashMap<>();

        private final String key;

        RankPref(String suffix) {
            this.key = "beldeZa" + suffix;
        }

        // Removes every stored value except the cached rank data.
        public static void clearAll() {
            for (RankPref pref : values()) {
                if (pref.equals(RankData)) {
                    continue;
                }
                prefs.remove(pref.key);
            }

            // One flush covers all the removals above.
            prefs.flush();
        }

        public static void clearKey(RankPref pref) {
            prefs.remove(pref.key);
            prefs.flush();
        }

        public static int getInt(RankPref pref) {
            String cacheKey = pref.key;
            if (!intPrefCache.containsKey(cacheKey)) {
                intPrefCache.put(cacheKey, new IntPreference(pref.key, prefs));
            }

            return intPrefCache.get(cacheKey).get();
        }

        public static RoomResult getRankData() {
            String cacheKey = RankData.key;
            if (!stringPrefCache.containsKey(cacheKey)) {
                stringPrefCache.put(cacheKey, new StringPref(RankData.key, prefs));
            }

            String json = stringPrefCache.get(cacheKey).get();
            // An empty stored string means no rank data and yields null.
            return json.isEmpty() ? null : (new Gson()).fromJson(json, RoomResult.class);
        }

        public static String getString(RankPref pref) {
            String cacheKey = pref.key;
            if (!stringPrefCache.containsKey(cacheKey)) {
                stringPrefCache.put(cacheKey, new StringPref(pref.key, prefs));
            }

            return stringPrefCache.get(cacheKey).get();
        }

        public static void setInt(RankPref pref, int value) {
            String cacheKey = pref.key;
            if (!intPrefCache.containsKey(cacheKey)) {
                intPrefCache.put(cacheKey, new IntPreference(pref.key, prefs));
            }

            // Every write is flushed at once, so the value survives even if the app stops right
            // after.
            intPrefCache.get(cacheKey).put(value).flush();
        }

        public static void setString(RankPref pref, String value) {
            String cacheKey = pref.key;
            if (!stringPrefCache.containsKey(cacheKey)) {
                stringPrefCache.put(cacheKey, new StringPref(pref.key, prefs));
            }

            stringPrefCache.get(cacheKey).put(value).flush();
        }

    }

}
