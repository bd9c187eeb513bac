/*
 * Adds debug panel entries for the clover event. One entry sets the clover count, and another
 * wipes the event's stored data.
 */
package clover;

import app.callback.Consumer;
import app.clover.CloverConfigKey;
import app.item.Item;
import app.menu.DebugMenu;
import debug.DebugPanel;

public class CloverDebugMenu {
    public static Consumer<DebugPanel> menuHandler = CloverDebugMenu::buildMenu;

    private static void buildMenu(DebugPanel menu) {
        DebugMenu.addWidget(menu, DebugMenu.createButton("四叶草活动"));
        DebugMenu.addWidget(menu, DebugMenu.createDebugButton("四叶草数量设置", () -> buildAmountMenu(menu)));
        DebugMenu.addWidget(menu, DebugMenu.createDebugButton("活动数据清除", () -> clearActivityData()));
        menu.refresh();
    }

    private static void buildAmountMenu(DebugPanel menu) {
        // Writes the entered integer straight into Item.Clover's count.
        DebugMenu.addIntInput(menu, "Amount", Item.Clover::setCount);
    }

    private static void clearActivityData() {
        for (CloverConfigKey key : CloverConfigKey.values()) {
            CloverStorage.storage.remove(key.getKey());
        }
        // Builds the manager only if none exists yet; a new manager stamps the claim time when it
        // reads 0 and rolls the day counter.
        CloverManager.getInstance();
        CloverManager.resetLimit();
        CloverStorage.storage.flush();
    }
}
