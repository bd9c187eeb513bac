/*
 * Holds the storage and four prefixed preference keys used by the classes in this package, plus a
 * debug-menu builder. The menu adds a title, two integer inputs that set the shown and the actual
 * pass counts through PassManager, and a button that zeroes the activity end time.
 */
package app.golden;

import app.callback.Consumer;
import app.debug.DebugWindow;
import app.menu.DebugMenu;
import settings.PrefKeys;
import storage.Storage;

public class GoldenConfig {
    static final Storage store = PrefKeys.getActive();

    enum Key {
        ACTIVE_TIME("activeEndTime"),
        ACTIVE_STATE("activeState"),
        PASS("nowPass"),
        SHOW_PASS("showPass");

        final String key;

        private Key(final String key) {
            // Every key gets the goldenJar_ prefix, so ACTIVE_TIME is stored as
            // goldenJar_activeEndTime.
            this.key = "goldenJar_" + key;
        }
    }
    /**
     * Consumer that adds this section's widgets to a given DebugWindow.
     */
    public static Consumer<DebugWindow> menu = GoldenConfig::buildMenu;

    private static void buildMenu(DebugWindow win) {
        DebugMenu.addWidget(win, DebugMenu.createButton("砸金罐活动"));
        win.newLine();
        DebugMenu.addWidget(win, DebugMenu.createDebugButton("设置展示关卡", () -> addShowPassInput(win)));
        win.newLine();
        DebugMenu.addWidget(win, DebugMenu.createDebugButton("设置实际通过关卡", () -> addPassInput(win)));
        win.newLine();
        DebugMenu.addWidget(win, DebugMenu.createDebugButton("立即结束", GoldenConfig::resetActive));
    }

    private static void setShowPassCountFromInput(Integer input) {
        PassManager.getInstance().setShowPassCount(input);
    }

    private static void addShowPassInput(DebugWindow win) {
        DebugMenu.addIntInput(win, "num", GoldenConfig::setShowPassCountFromInput);
    }

    private static void setPassCountFromInput(Integer input) {
        PassManager.getInstance().setPassCount(input);
    }

    private static void addPassInput(DebugWindow win) {
        DebugMenu.addIntInput(win, "num", GoldenConfig::setPassCountFromInput);
    }

    private static void resetActive() {
        // A zero end time makes isExpired true from then on, ending the activity without touching
        // its stored state.
        ActiveManager.getInstance().resetEndTime();
    }
}
