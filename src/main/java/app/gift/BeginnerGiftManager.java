/*
 * Decides when to offer the beginner gift pack and grants its contents after purchase.
 * registerCallbacks wires four handlers into GameEvents. They share persisted values for the login
 * time, a win count, the purchase count and a one-shot popup flag, plus the in-memory flag
 * shownThisSession. The automatic offer paths first require canShowGift, which turns false once
 * grantReward raises the purchase count above zero. Pages are built by createPage, either directly
 * or through a BeginnerGiftSource queued on MainScene or ChallengeScreen.
 */
package app.gift;

import app.ads2.ChanceUtils;
import app.ads2.Temp;
import app.callback.Callback;
import app.challenge.ChallengeScreen;
import app.core.AdPayManager;
import app.core.LevelManager;
import app.home.MainScene;
import app.item.Item;
import app.menu.GameEvents;
import app.pref.BooleanPreference;
import app.pref.IntPreference;
import app.pref.LongPreference;
import app.storage.Storage;
import app.store.ProductSku;
import game.model.ItemBag;
import game.model.ItemStack;
import game.util.PlatformUtil;
import settings.PrefKeys;

public class BeginnerGiftManager {
    public static final String productCode = ProductSku.GiftBeginner199.code;
    private static final Storage prefs = PrefKeys.getGiftSave();
    private static final LongPreference loginTimePref = new LongPreference("BegIGift_loginTime", prefs);
    private static final IntPreference winCountPref = new IntPreference("BegIGift_WinCount", prefs);
    private static final IntPreference buyCountPref = new IntPreference("BegIGift_BuyCount", prefs);
    private static final BooleanPreference popPref = new BooleanPreference("BegIGift_Pop", prefs);
    
    public static boolean shownThisSession = false;
    
    public static void scheduleForPage(BeginnerGiftPage page) {
        // The lambda runs when purchaseOrder reports success: it grants the pack and hides the
        // page that started the purchase. scheduleForSubPage does the same for OnlyOneGiftPage.
        AdPayManager.purchaseOrder("noviceGift", productCode, "noviceGift", 199, () -> {
            BeginnerGiftManager.grantPage(page);
        }, null, null);
    }
    
    public static void scheduleForSubPage(OnlyOneGiftPage page) {
        AdPayManager.purchaseOrder("noviceGift", productCode, "noviceGift", 199, () -> {
            BeginnerGiftManager.grantSubPage(page);
        }, null, null);
    }
    
    /**
     * Grants the three items plus 3000 coins and raises the persisted buy count, which makes
     * canShowGift return false afterwards.
     */
    public static void grantReward() {
        ChanceUtils.grantItems(buildRewardsWithCoins());
        buyCountPref.add(1).flush();
    }
    
    private static boolean tryShowPopup() {
        if (!canShowGift()) {
            return false;
        }
        BooleanPreference pref = popPref;
        if (pref.get()) {
            return false;
        }
        // The flag is saved before the popup is queued, so this popup is not offered again while
        // the flag stays true.
        pref.set(true).flush();
        BeginnerGiftSource source = new BeginnerGiftSource();
        MainScene.getInstance().enqueuePopup(source);
        return true;
    }
    
    private static void tryGrantWinReward() {
        if (!canShowGift()) {
            return;
        }
        IntPreference winPref = winCountPref;
        // A win count of 5 or more triggers the offer. The count is reset to 0, so the next offer
        // needs five more increments from onBuyEvent.
        if (winPref.get() < 5) {
            return;
        }
        winPref.set(0).flush();
        BeginnerGiftSource source = new BeginnerGiftSource();
        MainScene.getInstance().enqueuePopup(source);
    }
    
    private static void tryGrantWinRewardAlt() {
        if (!canShowGift()) {
            return;
        }
        IntPreference winPref = winCountPref;
        if (winPref.get() < 5) {
            return;
        }
        winPref.set(0).flush();
        BeginnerGiftSource source = new BeginnerGiftSource();
        // Same as tryGrantWinReward, except the popup goes to ChallengeScreen rather than
        // MainScene.
        ChallengeScreen.getInstance().enqueuePopup(source);
    }
    
    // Shows the gift at most once per day on login
    private static boolean tryGrantLoginReward() {
        if (!canShowGift()) {
            return false;
        }
        LongPreference loginPref = loginTimePref;
        if (Temp.isToday(loginPref.get())) {
            return false;
        }
        // The time is stamped before the popup is shown, so a later login on the same day returns
        // false at the isToday check.
        loginPref.set(Temp.now()).flush();
        BeginnerGiftSource source = new BeginnerGiftSource();
        MainScene.getInstance().enqueuePopup(source);
        return true;
    }
    
    public static ItemBag buildRewards() {
        ItemBag bag = new ItemBag();
        bag.add(new ItemStack(Item.GP1_Thunder, 1));
        bag.add(new ItemStack(Item.GP2_Bomb, 1));
        bag.add(new ItemStack(Item.GP3_Meteorolite, 1));
        return bag;
    }
    
    public static ItemBag buildRewardsWithCoins() {
        ItemBag bag = buildRewards();
        bag.add(new ItemStack(Item.Coin, 3000));
        return bag;
    }
    
    public static void registerCallbacks() {
        GameEvents.endListeners.add((callback) -> BeginnerGiftManager.onLoginEvent(callback));
        GameEvents.updateListeners.add((callback) -> BeginnerGiftManager.onWinEvent(callback));
        GameEvents.actions.add(() -> BeginnerGiftManager.onWinCheck());
        GameEvents.flagListeners.add((bool) -> BeginnerGiftManager.onBuyEvent(bool));
    }
    
    public static boolean canShowGift() {
        // Both conditions must hold: LevelManager.isLevelIndexLocked(5) must return true, and no
        // purchase may be recorded yet.
        if (!LevelManager.isLevelIndexLocked(5)) {
            return false;
        }
        return buyCountPref.get() <= 0;
    }
    
    private static void grantPage(BeginnerGiftPage page) {
        grantReward();
        page.tryHide(true);
    }
    
    private static void grantSubPage(OnlyOneGiftPage page) {
        grantReward();
        page.tryHide(true);
    }
    
    /**
     * Tries the daily login offer, then the one-shot popup, then the win-count offer, and stops at
     * the first that queues a popup. callback.call() runs exactly once on every path, so the event
     * chain always continues.
     */
    private static void onLoginEvent(Callback callback) {
        shownThisSession = false;
        if (tryGrantLoginReward()) {
            callback.call();
            return;
        }
        if (tryShowPopup()) {
            callback.call();
            return;
        }
        tryGrantWinReward();
        callback.call();
    }
    
    private static void onWinEvent(Callback callback) {
        shownThisSession = false;
        tryGrantWinRewardAlt();
        callback.call();
    }
    
    private static void onWinCheck() {
        if (!canShowGift()) {
            return;
        }
        // shownThisSession limits this to one page between resets, which onLoginEvent and
        // onWinEvent perform.
        if (shownThisSession) {
            return;
        }
        shownThisSession = true;
        createPage();
    }
    
    /**
     * The Boolean argument is ignored. Each flag event just adds one to the win count while the
     * gift can still be offered.
     */
    private static void onBuyEvent(Boolean bool) {
        if (!canShowGift()) {
            return;
        }
        winCountPref.add(1).flush();
    }
    
    /**
     * iOS gets the OnlyOneGiftPage layout and other platforms get the full page; both share the
     * same purchase flow.
     */
    public static BeginnerGiftPage createPage() {
        BeginnerGiftPage page;
        if (PlatformUtil.isIOS()) {
            page = new OnlyOneGiftPage();
        } else {
            page = new BeginnerGiftPage();
        }
        page.showAndAdd();
        return page;
    }
}
