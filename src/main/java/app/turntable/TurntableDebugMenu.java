/*
 * Holds the shared turntable Storage, the persistent key names and the star table for each claim
 * level, and builds the turntable section of the debug screen. debugMenuProvider exposes that
 * builder. The section offers buttons to reset claims, set the star amount through an integer
 * input, and end the activity at once.
 */
package app.turntable;

import app.callback.Consumer;

import app.menu.DebugMenu;

import app.screen.DebugScreen;

import engine.Storage;

import settings.PrefKeys;

public class TurntableDebugMenu {
    /**
     * Shared by StarTurntableManager and TurntableActiveManager, so they read and write the same
     * keys.
     */
    final static Storage store = PrefKeys.getActive();
    /**
     * Non-final, so the builder can be replaced at runtime.
     */
    public static Consumer<DebugScreen> debugMenuProvider = TurntableDebugMenu::buildDebugMenu;

    private static void buildDebugMenu(DebugScreen screen) {
        DebugMenu.addWidget(screen, DebugMenu.createButton("星星转盘活动"));
        screen.nextRow();
        DebugMenu.addWidget(screen, DebugMenu.createDebugButton("清除转盘数据", TurntableDebugMenu::resetClaims));
        screen.nextRow();
        DebugMenu.addWidget(screen, DebugMenu.createDebugButton("设置星星数量", () -> promptStarAmount(screen)));
        screen.nextRow();
        DebugMenu.addWidget(screen, DebugMenu.createDebugButton("立即结束", TurntableDebugMenu::endActivityNow));
        screen.nextRow();
    }

    private static void resetClaims() {
        StarTurntableManager.getInstance().resetClaimed();
    }

    /**
     * Goes through addStars, which sets the total to the entered number instead of adding to it.
     */
    private static void setStarAmount(Integer starAmount) {
        StarTurntableManager.getInstance().addStars(starAmount);
    }

    private static void promptStarAmount(DebugScreen screen) {
        DebugMenu.addIntInput(screen, "", TurntableDebugMenu::setStarAmount);
    }

    /**
     * Sets the end time to the current moment, so isOngoing becomes false immediately.
     */
    private static void endActivityNow() {
        TurntableActiveManager.getInstance().markActiveNow();
    }

    /**
     * Every stored key gets the "clover_" prefix. Only CLAIMED has a legacyName, and for the other
     * keys it stays null. CLAIMED's key is a format pattern with a %d slot.
     */
    enum TurntableKey {
        ACTIVE_TIME("activeEndTime"),
        ACTIVE_STATE("activeState"),
        Star_AMOUNT("starAmount"),
        CLAIMED("claimed_%d", "claimed");;
        final String key;
        String legacyName;
        TurntableKey(String key) {
            this.key = "clover_" + key;
        }
        TurntableKey(String key, String oldName) {
            this.key = "clover_" + key;
            this.legacyName = oldName;
        }
    }
    /**
     * Star cost for each claim count from 0 to 7; starsFor(4) returns 12, and an index outside 0
     * to 7 returns 0.
     */
    enum TurntableLevel {
        FIRST(0,0),
        SECOND(1,3),
        THIRD(2,6),
        FOURTH(3,9),
        FIFTH(4,12),
        SIXTH(5,15),
        SEVENTH(6,18),
        EIGHTH(7,20);
        final int index;
        final int starsRequired;
        TurntableLevel(int index, int required) {
            this.index = index;
            this.starsRequired = required;
        }

        public static int starsFor(int index) {
            for (TurntableLevel level : values()) {
                if (level.index == index) {
                    return level.starsRequired;
                }
            }
            return 0;
        }
    }
}
