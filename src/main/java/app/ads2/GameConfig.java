/*
 * Holds tuning numbers for reward ranges, egg-smashing thresholds, revive count, coin-ad tiers and
 * buff/debuff start levels in a single lazily created instance, with starting values from the
 * field initializers. loadConfig splits a string on ';' into entries, and parseEntry splits each
 * entry on '_' into a key and a value, overwriting the matching field. Entries are applied left to
 * right, so a repeated key ends with its last value. Every static read method goes through
 * getInstance and returns the current field, so a read made before loadConfig sees the initial
 * values.
 */
package app.ads2;

import game.util.StringUtil;

public class GameConfig {
    /**
     * Created on the first call to getInstance, by loadConfig or by any read method, and shared by
     * all of them afterwards.
     */
    private static GameConfig instance;

    // ========================== 配置参数 ==========================
    private int baseRewardMin = 1, baseRewardMax = 5;// 超级奖励保底范围
    private int superFailMin = 8, superFailMax = 12; // 超级奖励失败范围
    private int passMin = 3, passMax = 8;             // 超级奖励通关范围
    private int reviveCount = 2;                      // 视频复活次数
    private int noAdCloseCount = 5;                   // 去广告弹窗出现所需次数
    private int coinPopupThreshold = 1000;            // 金币广告弹出阈值

    // 金币广告5档金币数量
    private int fenviNiaTier1 = 100;
    private int fenviNiaTier2 = 200;
    private int fenviNiaTier3 = 400;
    private int fenviNiaTier4 = 600;
    private int fenviNiaTier5 = 800;

    private int winCoinMin = 30, winCoinMax = 60;     // 胜利金币范围
    private int clearMin = 2, clearMax = 6;       // 砸蛋完成关卡范围
    private int watchAdMin = 8, watchAdMax = 12;         // 砸蛋观看广告范围
    private int failMin = 5, failMax = 10;            // 砸蛋关卡失败范围

    /**
     * With no config, the initial values give a buff start level of 0 and a debuff start level of
     * 100; getBuffLevel picks between them by its flag.
     */
    private int debuffLevel = 100;// debuff开启关卡
    private int buffLevel = 0;// 保护buff开启关卡

    // ========================== 单例实现 ==========================
    private GameConfig() {}

    // ========================== 静态快捷接口 ==========================
    public static int readFailLevel(boolean order) { return getInstance().getFailLevel(order); }
    // ========================== 配置加载 ==========================
    public static void loadConfig(String configStr) { getInstance().parseConfig(configStr); }
    /**
     * In these boolean readers, true returns the Min (or buff) field and false the Max (or debuff)
     * field.
     */
    public static int readClearLevel(boolean order) { return getInstance().getClearLevel(order); }
    public static int readWatchAdLimit(boolean order) { return getInstance().getWatchAdLimit(order); }
    public static int readBuffLevel(boolean order) { return getInstance().getBuffLevel(order); }
    /**
     * tier must be 1 to 5; see getCoinTier.
     */
    public static int readCoinTier(int tier) { return getInstance().getCoinTier(tier); }
    public static int readCoinMax() { return getInstance().getCoinMax(); }
    public static int readCoinMin() { return getInstance().getCoinMin(); };
    public static int readSuperFailMax() { return getInstance().getSuperFailMax(); }
    public static int readSuperFailMin() { return getInstance().getSuperFailMin(); }
    public static int readBaseRewardMax() { return getInstance().getBaseRewardMax(); }
    public static int readBaseRewardMin() { return getInstance().getBaseRewardMin(); };
    public static int readPassMax() { return getInstance().getPassMax(); }
    public static int readPassMin() { return getInstance().getPassMin(); };
    public static int readReviveCount() { return getInstance().getReviveCount(); }

    // ========================== 私有方法 ==========================
    private static GameConfig getInstance() {
        // Lazy creation with no locking; the fields keep their initializer values until
        // parseConfig overwrites them.
        if (instance == null) instance = new GameConfig();
        return instance;
    }

    private void parseConfig(String configStr) {
        // A null or empty string changes nothing and logs nothing, so every field keeps its
        // current value.
        if (configStr != null && configStr.length() > 0) {
            Logger2.log(this, "解析参数配置:", configStr);
            // Expected form is key_value pairs separated by ';', e.g. "CiMin_20;CiMax_50" sets
            // winCoinMin to 20 and winCoinMax to 50; an empty piece from a trailing ';' has no '_'
            // and is skipped in parseEntry.
            String[] entries = configStr.split(";");
            for (String entry : entries) {
                parseEntry(entry);
            }
        }
    }

    // 根据标志读取砸蛋完成关卡
    private int getClearLevel(boolean order) {
        // true yields clearMin, false yields clearMax; e.g. with the initial values, true gives 2
        // and false gives 6.
        return order ? clearMin : clearMax;
    }

    // 根据标志读取砸蛋关卡失败值
    private int getFailLevel(boolean order) {
        return order ? failMin : failMax;
    }

    // 根据标志读取砸蛋观看广告范围
    private int getWatchAdLimit(boolean order) {
        return order ? watchAdMin : watchAdMax;
    }

    // 根据标志读取buff/debuff开启关卡
    private int getBuffLevel(boolean order) {
        // true returns buffLevel (0 by default) and false returns debuffLevel (100 by default).
        return order ? buffLevel : debuffLevel; // buff开启关卡|debuff开启关卡
    }

    // 胜利金币最大值
    private int getCoinMax() {
        return winCoinMax;
    }

    private int getCoinMin() {
        return winCoinMin;
    }

    // 获取金币广告档位数值（1-5）
    private int getCoinTier(int tier) {
        // Built fresh on each call from the current fields, so a Ci1–Ci5 update made through
        // loadConfig shows up in the next call.
        int[] tiers = {
                fenviNiaTier1, fenviNiaTier2, fenviNiaTier3,
                fenviNiaTier4, fenviNiaTier5
        };
        // Tier 1 maps to index 0, so readCoinTier(3) returns fenviNiaTier3 (400 by default); a
        // tier below 1 or above 5 throws ArrayIndexOutOfBoundsException.
        return tiers[tier - 1];  // 档位从1开始
    }

    private int getSuperFailMax() {
        return superFailMax;
    }

    private int getBaseRewardMax() {
        return baseRewardMax;
    }

    private int getPassMax() {
        return passMax;
    }

    private int getBaseRewardMin() {
        return baseRewardMin;
    }

    private int getSuperFailMin() {
        return superFailMin;
    }

    private int getPassMin() {
        return passMin;
    }

    private int getReviveCount() {
        return reviveCount;
    }


    private void parseEntry(String entry) {
        // Only parts[0] and parts[1] are used, so "CiMin_20_x" sets winCoinMin from "20" and
        // ignores "x"; an entry with no '_' has one part and is skipped.
        String[] parts = entry.split("_");
        if (parts.length > 1) {
            String key = parts[0];
            String valueStr = parts[1];

            // 统一解析逻辑
            switch (key) {
                case "DCMin": // 超级奖励失败范围
                    // Each case passes the field's current value as the second argument, so the
                    // default handed to StringUtil is whatever is set at that moment, either the
                    // initializer or an earlier entry's value.
                    superFailMin = StringUtil.parseIntOrDefault(valueStr, superFailMin);
                    Logger2.log(this, "更新 超级奖励失败最小值:", superFailMin);
                    break;
                // Min and Max keys update separate fields, so a config can set just one end of a
                // range and keep the other end's current value.
                case "DCMax": // 超级奖励失败范围
                    superFailMax = StringUtil.parseIntOrDefault(valueStr, superFailMax);
                    Logger2.log(this, "更新 超级奖励失败最大值:", superFailMax);
                    break;
                case "CiMin":  // 胜利金币范围
                    winCoinMin = StringUtil.parseIntOrDefault(valueStr, winCoinMin);
                    Logger2.log(this, "更新 胜利金币最小值:", winCoinMin);
                    break;
                case "CiMax":  // 胜利金币范围
                    winCoinMax = StringUtil.parseIntOrDefault(valueStr, winCoinMax);
                    Logger2.log(this, "更新 胜利金币最大值:", winCoinMax);
                    break;
                case "CLMin": // 砸蛋完成关卡范围
                    clearMin = StringUtil.parseIntOrDefault(valueStr, clearMin);
                    Logger2.log(this, "更新 砸蛋完成关卡最小值:", clearMin);
                    break;
                case "CLMax": // 砸蛋完成关卡范围
                    clearMax = StringUtil.parseIntOrDefault(valueStr, clearMax);
                    Logger2.log(this, "更新 砸蛋完成关卡最大值:", clearMax);
                    break;
                case "WAdMin": // 砸蛋观看广告范围
                    watchAdMin = StringUtil.parseIntOrDefault(valueStr, watchAdMin);
                    Logger2.log(this, "更新 砸蛋观看广告最小值:", watchAdMin);
                    break;
                case "WAdMax": // 砸蛋观看广告范围
                    watchAdMax = StringUtil.parseIntOrDefault(valueStr, watchAdMax);
                    Logger2.log(this, "更新 砸蛋观看广告最大值:", watchAdMax);
                    break;
                case "DfMin": // 砸蛋关卡失败范围
                    failMin = StringUtil.parseIntOrDefault(valueStr, failMin);
                    Logger2.log(this, "更新 砸蛋关卡失败最小值:", failMin);
                    break;
                case "DfMax": // 砸蛋关卡失败范围
                    failMax = StringUtil.parseIntOrDefault(valueStr, failMax);
                    Logger2.log(this, "更新 砸蛋关卡失败最大值:", failMax);
                    break;
                case "FCMin": // 保底奖励范围
                    baseRewardMin = StringUtil.parseIntOrDefault(valueStr, baseRewardMin);
                    Logger2.log(this, "更新 超级奖励保底最小值:", baseRewardMin);
                    break;
                case "FCMax": // 保底奖励范围
                    baseRewardMax = StringUtil.parseIntOrDefault(valueStr, baseRewardMax);
                    Logger2.log(this, "更新 超级奖励保底最大值:", baseRewardMax);
                    break;
                case "PCMin": // 通关奖励范围
                    passMin = StringUtil.parseIntOrDefault(valueStr, passMin);
                    Logger2.log(this, "更新 超级奖励通关最小值:", passMin);
                    break;
                case "PCMax": // 通关奖励范围
                    passMax = StringUtil.parseIntOrDefault(valueStr, passMax);
                    Logger2.log(this, "更新 超级奖励通关最大值:", passMax);
                    break;
                case "ReC": // 复活次数
                    reviveCount = StringUtil.parseIntOrDefault(valueStr, reviveCount);
                    Logger2.log(this, "更新 视频复活次数:", reviveCount);
                    break;
                // Updates noAdCloseCount and, like MnC below, only logs it.
                case "PNAd": // 去广告弹出次数
                    noAdCloseCount = StringUtil.parseIntOrDefault(valueStr, noAdCloseCount);
                    Logger2.log(this, "更新 去广告弹窗弹出所需次数:", noAdCloseCount);
                    break;
                case "MnC":// 金币广告弹出阈值
                    coinPopupThreshold = StringUtil.parseIntOrDefault(valueStr, coinPopupThreshold);
                    Logger2.log(this, "更新 金币广告弹出阈值:", coinPopupThreshold);
                    break;
                // Ci1 to Ci5 feed getCoinTier tiers 1 to 5 in order.
                case "Ci1":// 金币广告金币档位5段
                    fenviNiaTier1 = StringUtil.parseIntOrDefault(valueStr, fenviNiaTier1);
                    Logger2.log(this, "更新 金币广告第一档:", fenviNiaTier1);
                    break;
                case "Ci2":// 金币广告金币档位5段
                    fenviNiaTier2 = StringUtil.parseIntOrDefault(valueStr, fenviNiaTier2);
                    Logger2.log(this, "更新 金币广告第二档:", fenviNiaTier2);
                    break;
                case "Ci3":// 金币广告金币档位5段
                    fenviNiaTier3 = StringUtil.parseIntOrDefault(valueStr, fenviNiaTier3);
                    Logger2.log(this, "更新 金币广告第三档:", fenviNiaTier3);
                    break;
                case "Ci4":// 金币广告金币档位5段
                    fenviNiaTier4 = StringUtil.parseIntOrDefault(valueStr, fenviNiaTier4);
                    Logger2.log(this, "更新 金币广告第四档:", fenviNiaTier4);
                    break;
                case "Ci5":// 金币广告金币档位5段
                    fenviNiaTier5 = StringUtil.parseIntOrDefault(valueStr, fenviNiaTier5);
                    Logger2.log(this, "更新 金币广告第五档:", fenviNiaTier5);
                    break;
                // The buff and debuff keys match whole lowercase words, unlike the abbreviated
                // keys above; "buff_0" sets buffLevel to 0.
                case "buff":
                    buffLevel = StringUtil.parseIntOrDefault(valueStr, buffLevel);
                    Logger2.log(this, "更新 保护buff开启关卡:", buffLevel);
                    break;
                case "debuff":
                    debuffLevel = StringUtil.parseIntOrDefault(valueStr, debuffLevel);
                    Logger2.log(this, "更新 debuff开启关卡:", debuffLevel);
                    break;
            }
        }
    }
}
