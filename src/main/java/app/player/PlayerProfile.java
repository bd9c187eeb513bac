/*
 * Keeps a player's profile in the platform Storage: purchase flags, a spend total, ad-show
 * counters, avatar index, chosen name, tool counts and an id. Most getters read storage on every
 * call, and setters write a key and then flush; the avatar index and id are also held in fields.
 * The constructor runs ensureUuid so an id exists from the start, and reports it to the analytics
 * sink at most once per instance.
 */
package app.player;

import analytics.AnalyticsEvents;

import platform.Platform;
import platform.Storage;

import math.TrigUtil;

import game.util.StringUtil;
import game.util.IdUtil;

public class PlayerProfile {

    /**
     * Order matters: setTools stores the i-th comma-separated count under "tools_" plus the i-th
     * name here.
     */
    public static final String[] toolNames = new String[]{
            "meteorite",
            "bomb",
            "lightning",
            "rainbowball",
            "arrow",
            "back",
            "slow",
            "stop",
            "revive",
            "score20",
            "VX3v4hBq",
            "gsrocket",
            "gsbomb"};


    public String lastLogin;
    public int stars;
    public int gold;
    public int lives;
    //是否已经上报唯一标识
    private boolean uuidRegistered;
    private String uuid = "";
    private String spareString1 = "";
    private String spareString2 = "";
    private String spareString3 = "";
    private String spareString4 = "";
    private String fallbackName  = "";
    /** 修改后的游戏名字 */
    private String ownNameCache = "";
    private int headPicCache = 0;
    public Storage prefs = Platform.app.getStorage();

    public PlayerProfile() {
        ensureUuid();
    }

    public void addCost(int value) {
        // Adds to the stored total, so addCost(5) on a stored 10 writes 15.
        prefs.putInt("cost", value + getCost()).flush();
    }

    public void resetAdShows() {
        // Only the last put flushes, which persists all four resets together.
        prefs.putInt("bannerAdShows", 0);
        prefs.putInt("nativeAdShows", 0);
        prefs.putInt("interAdShows", 0);
        prefs.putInt("rewardAdShows", 0).flush();
    }

    public int getCost() {
        return prefs.getInt("cost", 0);
    }

    public int getHeadPic() {
        // Only a positive cache skips storage; a missing or non-positive stored value gets a
        // random avatar that setHeadPic stores, so it survives a restart.
        if (headPicCache > 0) return headPicCache;
        headPicCache = prefs.getInt("headPic", 0);
        if (headPicCache <= 0) {
            headPicCache = TrigUtil.random(1, 12);
            setHeadPic(headPicCache);
        }
        return headPicCache;
    }

    public String getDisplayName() {
        //已有自定义昵称：直接展示 TA 自己选的
        if (getOwnName() != null && getOwnName().length() > 0) {
            return getOwnName();
        }
        //未设置任何显示名，返回预设名称
        return fallbackName;
    }

    public String getOwnName() {
        // Reads storage each call, so the cache mirrors the last read rather than serving as a
        // shortcut.
        ownNameCache = prefs.getString("ownName", "");
        return ownNameCache;
    }

    public String ensureUuid() {
        // A missing key and a stored empty value both get a fresh id, which setUuid writes to
        // storage.
        if (!prefs.contains("uuid")) {
            setUuid(IdUtil.generateUuid());
        } else {
            uuid = prefs.getString("uuid", "");

            //已存的唯一标识为空时重新生成
            if (uuid.isEmpty()) {
                setUuid(IdUtil.generateUuid());
            }
        }

        //上报唯一标识仅一次
        if (!uuidRegistered) {
            // With no sink yet the flag stays false, so a later ensureUuid call reports the id.
            if (AnalyticsEvents.getSink() != null) {
                AnalyticsEvents.getSink().setUserId(uuid);
                uuidRegistered = true;
            }
        }

        return uuid;
    }

    public boolean isBuyer() {
        return prefs.getBoolean("isBuyer", false);
    }

    public boolean isRemoveADForever() {
        return prefs.getBoolean("isRemoveADForever", false);
    }

    public void setBuyer(boolean buyer) {
        prefs.putBoolean("isBuyer", buyer).flush();
    }

    public void setHeadPic(int headPic) {
        // Out-of-range values are dropped without touching the cache or storage.
        if (headPic < 1 || headPic > 16) {
            return;
        }
        headPicCache = headPic;
        prefs.putInt("headPic", headPic).flush();
    }

    public void setOwnName(String name) {
        ownNameCache = name;
        // Empty or null names reach only the cache; getOwnName still returns the stored name
        // because it rereads storage.
        if (name != null && name.length() > 0) {
            prefs.putString("ownName", name).flush();
        }
    }

    public void setRemoveADForever(boolean removeADForever) {
        prefs.putBoolean("isRemoveADForever", removeADForever).flush();
    }

    public void setTools(String toolCounts) {
        String[] ss = StringUtil.splitString(toolCounts, ",");
        if (ss == null || ss.length == 0) {
            return;
        }
        int[] is = new int[ss.length];
        for (int i = 0; i < ss.length; i++) {
            // Unparsable entries count as 0, so "3,x" stores 3 meteorites and 0 bombs.
            is[i] = StringUtil.parseIntOrDefault(ss[i], 0);
        }

        for (int i = 0; i < toolNames.length; i++) {
            // Extra counts beyond the name list are ignored; with fewer counts, later tools keep
            // their stored values.
            if (i < is.length) {
                prefs.putInt("tools_" + toolNames[i], is[i]);
            }
        }
        prefs.flush();
    }

    public void setUuid(String newUuid) {
        uuid = newUuid;
        prefs.putString("uuid", newUuid).flush();
    }
}
