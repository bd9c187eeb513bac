/*
 * Names the preference tables the game saves into and opens each through DataU.of with mixing off,
 * so every accessor returns plain preferences. Because DataU caches by name, each accessor returns
 * the same object on every call, stored under DataU.PREFIX plus the table name.
 */
package com.badlogic.gdx.save;

import com.badlogic.gdx.Preferences;

/**
 * 游戏数据存放
 *
 */
public class SaveU {

    public static Preferences FActiveBase() {
        return DataU.of("Active", false);
    }

    public static Preferences FAdSet() {
        return DataU.of("ADSet", false);
    }

    public static Preferences FAppendFakePlayer() {
        return DataU.of("FUSER", false);
    }

    public static Preferences FBuy() {
        return DataU.of("Buy", false);
    }

    /**
     * 关卡 游戏 真实存档
     */
    public static Preferences FGame() {
        return DataU.of("Game", false);
    }

    public static Preferences FGameTime() {
        return DataU.of("GameTime", false);
    }

    public static Preferences FGift() {
        return DataU.of("GiftSave", false);
    }

    public static Preferences FGuide() {
        return DataU.of("Guide", false);
    }

    public static Preferences FMainLevel() {
        return DataU.of(SFK_MAIN_LEVEL_PASS, false);
    }

    public static Preferences FMapNetSet() {
        return DataU.of("MapNetSet", false);
    }

    public static Preferences FNet() {
        return DataU.of("Net", false);
    }

    public static Preferences FNetLocal() {
        return DataU.of("NLocal", false);
    }

    public static Preferences FPack() {
        return DataU.of(SFK_PACK, false);
    }

    public static Preferences FParameter() {
        return DataU.of("FDialogWinSuper", false);
    }

    public static Preferences FSet() {
        return DataU.of(SFK_SETTING, false);
    }

    /**
     * Also used by the accessors above; changing the text points them at a different saved table,
     * and old data under the previous name is no longer read.
     */
    public static final String SFK_SETTING = "setting";// 常规设置
    public static final String SFK_PACK = "pack";
    /**
     * 存放 过关 关卡
     */
    public static final String SFK_MAIN_LEVEL_PASS = "mainlevel";

    /**
     * Opens the settings, pack and main-level tables up front so later accessor calls hit the
     * cache; other tables open on first use.
     */
    public static void init() {
        FSet();
        FPack();
        FMainLevel();
    }

}
