/*
 * Lazily creates one holder whose SaveLinkSet is bound to the settings table from SaveU, and hands
 * it out through sys().
 */
package com.badlogic.gdx.save;

/**
 * 游戏存档入口
 *
 */
public class Saves {

    public static boolean isHasEnterGameLayer;
    private static Saves ins;

    private static Saves getInstance() {
        if (ins == null) {
            ins = new Saves();
        }
        return ins;
    }

    public static SaveLinkSet sys() {
        return getInstance().sys;
    }

    private final SaveLinkSet sys;

    private Saves() {
        sys = new SaveLinkSet(SaveU.FSet());
    }
}
