/*
 * Adds two debug buttons. One sets BuildConfig.debugEnabled, which makes AdBalloonGate skip all
 * its checks. The other removes every BalloonField key from the balloon storage and flushes it.
 */
package balloon;

import app.ads2.BuildConfig;
import app.balloon.BalloonField;
import app.menu.MenuWidgets;

public class DebugMenu {


    public static void clearSaveData() {
        for (BalloonField key : BalloonField.values()) {
            AdBalloonGate.cache.remove(key.getKey());
        }
        AdBalloonGate.cache.flush();
    }

    public static void registerDebugButtons(s4.p_2 menu) {
        MenuWidgets.addWidget(menu,
                MenuWidgets.createDebugButton("openDebug", () -> enableDebug()));
        MenuWidgets.addWidget(menu,
                MenuWidgets.createDebugButton("clearSave", DebugMenu::clearSaveData));
    }

    private static void enableDebug() {
        BuildConfig.debugEnabled = true;
    }

}
