/*
 * Holds the fixed skin catalog and keeps ownership, the selected skin and a queue of newly
 * unlocked skins in persistent preferences, flushing after each write. requestSkin routes a skin
 * to selection, a purchase order, a rewarded ad, a coin payment or a level hint by its price type,
 * and unlockSkin logs an analytics event before storing ownership. A lazily created instance
 * registers a listener on GameEvents.flagListeners that unlocks each unowned Level skin for which
 * LevelManager.isLevelIndexLocked returns true, queuing its id for the shop to animate.
 */
package app.shooter.skin;

import analytics.AnalyticsEvents;

import com.badlogic.gdx.constants.S;

import storage.Storage;

import java.util.HashMap;

import prefs.BoolPreference;
import prefs.IntPreference;
import prefs.StringPref;

import app.store.ProductSku;

import game.util.StringUtil;

import app.ads2.Temp;

import app.menu.GameEvents;

import callback.Callback;
import app.callback.Consumer;

import config.GameEventsPrefs;

import app.core.AdPayManager;
import app.core.ItemStore;
import app.core.LevelManager;

public class SkinManager {
    private static SkinManager instance;

    /**
     * Ordered as shown in the shop; skinId and sortKey match in each entry, and ids need not be
     * ascending, since lookups scan by skinId.
     */
    public static final SkinItem[] skins = new SkinItem[] {
            SkinItem.ofLevel(1, 1, 50).setScale(20),

            SkinItem.ofLevel(2, 2, 150).setScale(25),

            SkinItem.ofLevel(11, 11, 300).setScale(21),

            SkinItem.ofAd(3, 3, 20, "ad_stskin_3"),

            SkinItem.ofAd(4, 4, 50, "ad_stskin_4").setScale(25),

            SkinItem.ofCoin(7, 7, 3000),

            SkinItem.ofCoin(10, 10, 5000).setScale(22),

            SkinItem.ofCoin(9, 9, 8000).setScale(20),

            SkinItem.ofCoin(8, 8, 10000).setScale(20),

            SkinItem.ofPurchase(5, 5, 299, ProductSku.ShooterSkin299.sku).setScale(22),

            SkinItem.ofPurchase(6, 6, 499, ProductSku.ShooterSkin499.sku).setScale(21),
    };

    public static final SkinItem defaultSkin = SkinItem.ofFree(0, 0);

    /**
     * Indexed by skinId - 1, so the eleven paths cover ids 1 through 11; see getSkinAnimPath.
     */
    public static final String[] skinAnimPaths = new String[] {
            "images/ui/game/shooter/zuma2_pt_skin01.json",
            "images/ui/game/shooter/zuma2_pt_skin02.json",
            "images/ui/game/shooter/zuma2_pt_skin03.json",
            "images/ui/game/shooter/zuma2_pt_skin04.json",
            "images/ui/game/shooter/zuma2_pt_skin05.json",
            "images/ui/game/shooter/zuma2_pt_skin06.json",
            "images/ui/game/shooter/qingwa_paotai.json",
            "images/ui/game/shooter/bufffly.json",
            "images/ui/game/shooter/birdpt.json",
            "images/ui/game/shooter/nuche.json",
            "images/ui/game/shooter/falao.json",
    };

    private static final Storage prefs = GameEventsPrefs.get();
    private static final IntPreference skinIdPref = new IntPreference("ShooterSkinId", prefs);
    private static final BoolPreference ownedPref = new BoolPreference("ShooterOwn_%s", prefs);
    /**
     * Semicolon-terminated list of unlocked skin ids not yet shown by the shop, such as "3;11;".
     */
    private static final StringPref unlockedPref = new StringPref("ShooterUnlock", prefs);

    private SkinManager() {
        GameEvents.flagListeners.add((Consumer<Boolean>) b -> onLevelUpdate(b));
    }

    /**
     * Appends rather than replaces, so several unlocks in a row accumulate until clearUnlocked
     * empties the list.
     */
    public static void addUnlocked(int skinId) {
        unlockedPref.put(unlockedPref.get() + skinId + ";").flush();
    }

    public static void unlockReachedLevels() {
        for (SkinItem skin : skins) {
            if (!isOwned(skin.skinId) && skin.priceType == SkinPriceType.Level && LevelManager.isLevelIndexLocked(skin.price)) {
                unlockSkin(skin.skinId);
                addUnlocked(skin.skinId);
            }
        }
    }

    public static void setOwned(int skinId) {
        ownedPref.put(skinId, true).flush();
    }

    /**
     * For "3;11;" this returns ["3", "11"], since String.split drops trailing empty strings;
     * callers check hasPendingUnlocks first because an empty stored value splits to a single empty
     * string.
     */
    public static String[] getUnlockedIds() {
        return unlockedPref.get().split(";");
    }

    /**
     * Unknown ids fall back to the free default skin instead of null.
     */
    public static SkinItem findSkin(int skinId) {
        for (SkinItem skin : skins) {
            if (skin.skinId == skinId) {
                return skin;
            }
        }
        return defaultSkin;
    }

    /**
     * Touches the instance so the level listener is registered before the selection is used; 0,
     * the default skin, is the fallback when nothing was stored.
     */
    public static int getSelectedId() {
        getInstance();
        return skinIdPref.get(0);
    }

    /**
     * Only Buy skins match, so ad product ids are never returned; null when no Buy skin uses
     * productId.
     */
    public static SkinItem findByProductId(String productId) {
        for (SkinItem skin : skins) {
            if (skin.priceType == SkinPriceType.Buy && skin.productId != null && skin.productId.equals(productId)) {
                return skin;
            }
        }
        return null;
    }

    private static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public static boolean hasPendingUnlocks() {
        return !Temp.isEmpty(unlockedPref.get());
    }

    /**
     * Skin 0, the default, counts as owned without a stored flag.
     */
    public static boolean isOwned(int skinId) {
        if (skinId == 0) {
            return true;
        }
        return ownedPref.get(skinId);
    }

    private static void onLevelUpdate(Boolean evt) {
        unlockReachedLevels();
    }

    private static void purchaseAndSelect(SkinItem skin, Callback onSuccess) {
        unlockSkin(skin.skinId);
        setSelected(skin.skinId);
        onSuccess.call();
    }

    private static void unlockAfterAd(SkinItem skin) {
        unlockSkin(skin.skinId);
    }

    public static void clearUnlocked() {
        unlockedPref.put("").flush();
    }

    /**
     * Owned skins are just selected. Buy selects only in the purchase success callback; AdCount
     * unlocks through unlockAfterAd without selecting and hands onSuccess to AdPayManager; Coin
     * checks the balance first, so a 3000-coin skin with 2999 coins shows a toast and spends
     * nothing. Level skins, and any other unowned type, only show the level to reach.
     */
    public static void requestSkin(SkinItem skin, Callback onSuccess) {
        if (isOwned(skin.skinId)) {
            setSelected(skin.skinId);
            onSuccess.call();
        } else {
            SkinPriceType type = skin.priceType;
            if (type == SkinPriceType.Buy) {
                AdPayManager.purchaseOrder("ShooterSkin", skin.productId, "skin_" + skin.skinId, skin.price, () -> purchaseAndSelect(skin, onSuccess), null, null);
            } else if (type == SkinPriceType.AdCount) {
                AdPayManager.recordPaidAd("ShooterSkin", skin.productId, skin.skinId + "", skin.price, () -> unlockAfterAd(skin), onSuccess);
            } else if (type == SkinPriceType.Coin) {
                if (skin.price > ItemStore.getCoinCount()) {
                    Temp.showToast(S.needMoreCoin);
                    return;
                }
                ItemStore.getCoinItem().spend(skin.price);
                unlockSkin(skin.skinId);
                setSelected(skin.skinId);
                onSuccess.call();
            } else {
                Temp.showToast(S.unlock_at_level + skin.price);
            }
        }
    }

    public static void setSelected(int skinId) {
        getInstance();
        skinIdPref.put(skinId).flush();
    }

    public static void unlockSkin(int skinId) {
        logUnlockEvent(skinId);
        ownedPref.put(skinId, true).flush();
    }

    public static String getBaseImagePath(int skinId) {
        if (skinId == 0) {
            return "images/game/ingame/nei-dizuo.png";
        }
        // The image number is one above the id, so skin 5 loads pifu-dizuo6.png.
        return StringUtil.formatString("images/ui/game/shooter/ui/pifu-dizuo%d.png", (skinId + 1));
    }

    /**
     * Out-of-range ids, including 0, fall back to the first path; for example id 11 gives
     * skinAnimPaths[10] and id 12 gives skinAnimPaths[0].
     */
    public static String getSkinAnimPath(int skinId) {
        if (skinId < 1 || skinId > skinAnimPaths.length) {
            return skinAnimPaths[0];
        }
        return skinAnimPaths[skinId - 1];
    }

    public static String getSkinAnimPathShow(int skinId, boolean forShow) {
        if (skinId < 1 || skinId > skinAnimPaths.length) {
            return skinAnimPaths[0];
        }
        // Skin 3 has a separate animation for display in the shop.
        if (skinId == 3 && forShow) {
            return "images/ui/game/shooter/zuma2_pt_skin03_show.json";
        }
        return skinAnimPaths[skinId - 1];
    }

    private static void logUnlockEvent(int skinId) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("ShooterSkinID", skinId);
        AnalyticsEvents.getSink().send("UnlockSkin", extras);
    }
}
