/*
 * Shared state and helpers for the pass. It holds the store, the two level records and the
 * purchase bundle. It also delivers a pass bought through the store and reports progress to
 * analytics. A debug page can wipe pass data or set the pass level.
 */
package activity.pass;

import analytics.AnalyticsEvents;
import app.ads2.ChanceUtils;
import app.ads2.ConfigParser;
import app.ads2.Temp;
import app.callback.Consumer;
import app.core.ItemStore;
import app.core.LevelManager;
import app.home.MainScene;
import app.item.Item;
import app.pass.PassPage;
import app.store.ProductSku;
import debug.DebugPage;
import game.model.ItemBag;
import storage.Storage;
import prefs.IntPreference;
import settings.PrefKeys;
import app.menu.DebugMenu;
import config.PassKey;

import java.util.HashMap;

// Helper class for the pass system
// Provides shared storage, purchase handling, debug menu entries and analytics reporting

public class PassHelper {
    // Shared persistent storage for active data
    public static final Storage store = PrefKeys.getActive();

    /**
     * Written when the activity starts and read as the base level for every analytics figure.
     */
    public static final IntPreference startLevelRecord = new IntPreference(PassKey.RECORD_START_LEVEL.getKey(), store);
    /**
     * Stays unset until a purchase, so reportGoldenPass reads it with a default of -1.
     */
    public static final IntPreference buyLevelRecord = new IntPreference(PassKey.RECORD_BUY_LEVEL.getKey(), store);

    @SuppressWarnings("all")
    public static Consumer<DebugPage> pageListener = PassHelper::buildPage;

    /**
     * The same bundle is granted by both purchase paths, here and in PassAdHandler.buyPass.
     */
    public static ItemBag passItems = ItemBag.of(
            ConfigParser.parseReward("1", "1000"),
            ConfigParser.parseReward("14", "30"),
            ConfigParser.parseReward("15", "30"),
            ConfigParser.parseReward("16", "30"),
            ConfigParser.parseReward("5", "1"),
            ConfigParser.parseReward("4", "1"),
            ConfigParser.parseReward("6", "1")
    );

    // 处理通行证购买逻辑，返回是否成功处理
    public static boolean handlePurchase(String orderId, String sku) {
        // Returns false for any other SKU and then does nothing.
        boolean isPass = ProductSku.PassBuy.code.equals(sku);
        if (isPass) {
            PassRewardManager.getInstance().setPaid();
            // unlockPass runs after the grant and always opens a fresh pass page.
            ChanceUtils.grant(passItems, PassHelper::unlockPass);
            buyLevelRecord.set(LevelManager.getFirstUnpassed()).flush();
            Temp.logItems("DELIVE", passItems, "sku", sku, "type", "pass");
            AnalyticsEvents.logOrder(orderId, 999, sku, sku, "pass");
        }
        return isPass;
    }

    /**
     * Builds three rows: a title, a data-wipe button and a level-setting button.
     */
    private static void buildPage(DebugPage contentPage) {
        DebugMenu.addWidget(contentPage, DebugMenu.createButton("通行证活动"));
        contentPage.nextRow();

        DebugMenu.addWidget(contentPage, DebugMenu.createDebugButton("活动数据清除", PassHelper::clearData));
        contentPage.nextRow();

        DebugMenu.addWidget(contentPage, DebugMenu.createDebugButton("通行证等级设置", () -> buildLevelSetting(contentPage)));
    }

    private static void unlockPass() {
        PassRewardManager.getInstance().bought = true;
        PassPage passPage = new PassPage();
        passPage.showAndAdd();
    }

    // 清除通行证活动相关数据并重置状态
    private static void clearData() {
        // Clearing removes every PassKey entry, including both level records and the claim map.
        PassActivity.getInstance().clear();
        // Also resets the heart buff timer so no pass heart effect outlives the wiped data.
        ItemStore.resetBuffTimer(Item.PASS_HEART);
        MainScene.getInstance().getPageList().refresh();
    }

    private static void buildLevelSetting(DebugPage contentPage) {
        // The typed value is written directly as the pass level, without checking it against the
        // configured maximum.
        DebugMenu.addIntInput(contentPage, "level", PassRewardManager.getInstance()::setLevel);
    }

    // 记录通行证信息到分析系统（玩家进出等级等）
    public static void reportGoldenPass(int quitLevel) {
        HashMap<String, Object> data = new HashMap<>();
        int startLevel = startLevelRecord.get();//活动开始时的等级
        int buyLevel = buyLevelRecord.get(-1);//购买通行证的等级
        data.put("startLevel", startLevel);
        data.put("endLevel", quitLevel);
        // Example: start 20, quit 35 and bought at 25 give numLevel 15 and buyLevelNum 5; with no
        // purchase, buyLevelNum is -1.
        data.put("numLevel", quitLevel - startLevel);
        data.put("buyLevelNum", buyLevel == -1 ? -1 : buyLevel - startLevel);
        AnalyticsEvents.getSink().logEvent("goldenPass", data);
    }
}
