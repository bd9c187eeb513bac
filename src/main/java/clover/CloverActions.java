/*
 * Runs the clover event's reward flows: an ad-rewarded daily clover, a gift pack bought through
 * AdPayManager.purchaseOrder, and shop trades that spend a bag of items for a second bag of
 * rewards. Each flow grants items through ChanceUtils.grantRewards. Gifts and shop trades also go
 * through consumeClover, which bumps a per-reward purchase count in CloverManager for special-type
 * rewards. A persisted open-shop timestamp, written by tick, lets isOpen report whether the shop
 * was opened today.
 */
package clover;

import app.ads2.ChanceUtils;
import app.ads2.GameUtils;
import app.callback.Action;
import app.clover.CloverConfigKey;
import app.clover.CloverGiftReward;
import app.clover.DoubleReward;
import app.clover.RewardBase;
import app.clover2.CloverScreen;
import app.core.AdPayManager;
import app.item.Item;
import com.badlogic.gdx.constants.S;
import game.model.ItemBag;
import game.model.ItemStack;
import prefs.LongPreference;

import java.util.Iterator;

public class CloverActions {
    private static final LongPreference openShopTime;

    public static void showClover(final ItemStack itemStack, final Action action) {
        // The panel and its grant run only from the callback handed to
        // AdPayManager.requestAdReward; nothing is granted directly here.
        AdPayManager.requestAdReward("clover", () -> showCloverPanel(itemStack, action));
    }

    public static void showGift(final CloverGiftReward cloverGiftReward, final Action action) {
        // showGiftAd runs only through the callback given to purchaseOrder, with the gift's reward
        // type id and count passed along; the two trailing arguments are null.
        AdPayManager.purchaseOrder("clover", cloverGiftReward.getRewardType().id, "CloverPack499", cloverGiftReward.getCount(), () -> showGiftAd(cloverGiftReward, action), null, null);
    }

    public static void buyShop(final DoubleReward cloverDobuleItem, final Action action) {
        final ItemBag firstItem = cloverDobuleItem.getFirstItem();
        // canAfford fails when any cost stack needs more than the player owns. The toast then
        // names the first stack's item if that stack is short, otherwise the second stack's item.
        // Nothing is spent or granted on this path.
        if (!canAfford(firstItem)) {
            final ItemStack itemStack = firstItem.items.get(0);
            if (isEnough(itemStack)) {
                lackItem(itemStack.getType());
            }
            else {
                lackItem(firstItem.items.get(1).getType());
            }
            return;
        }
        // The purchase count is bumped and every cost stack is deducted before the second bag is
        // granted and the buy is logged.
        consumeClover(cloverDobuleItem);
        final Iterator<ItemStack> iterator	=firstItem.items.iterator();
        while(iterator.hasNext()){final ItemStack next=iterator.next();
            Item.fromId(next.getType().getId()).reduce(next.getCount());
        }
        ChanceUtils.grantRewards("clover", "", cloverDobuleItem.getSecondItem(), action);
        CloverStats.logBuy(cloverDobuleItem);
    }

    /**
     * Returns false at the first short stack, so an empty bag counts as affordable.
     */
    private static boolean canAfford(final ItemBag itemBag) {
        for (ItemStack itemStack:itemBag.items) {
            if(isEnough(itemStack)){
                return false;
            }
        }
        return true;
    }

    // True when the owned amount is below the required count.
    private static boolean isEnough(final ItemStack itemStack) {
        final int id = itemStack.getType().getId();
        final int count = itemStack.getCount();
        return Item.fromId(id).getCount() < count;
    }

    public static boolean isOpen() {
        // True only when tick stamped the shop time on the current day.
        return GameUtils.isToday(CloverActions.openShopTime.get());
    }

    private static void showCloverPanel(final ItemStack itemStack, final Action action) {
        // Clearing the claim flag before granting makes CloverManager.getReward look up the next
        // day's entry from now on.
        CloverManager.getInstance().markClaimed();
        ChanceUtils.grantRewards("clover", "", ItemBag.of(itemStack), action);
        ChanceUtils.trackRewards("clover", "gridId1", 1, true, ItemBag.of(itemStack));
        CloverStats.logStart();
    }

    private static void claimGift(final CloverGiftReward cloverGiftReward, final Action action) {
        // Reached only as grantRewards' callback, so the gift's purchase count is bumped before
        // control returns to the caller's action.
        consumeClover(cloverGiftReward);
        action.call();
    }

    private static void showGiftAd(final CloverGiftReward cloverGiftReward, final Action action) {
        ChanceUtils.grantRewards("clover", "", cloverGiftReward.getItem(), () -> claimGift(cloverGiftReward, action));
    }

    public static void tick() {
        // Stamps the current time and flushes it before opening the screen, so isOpen reports true
        // for the rest of that day.
        openShopTime.set(GameUtils.now()).flush();
        new CloverScreen().show();
    }

    private static void consumeClover(final RewardBase rewardBase) {
        // Only type-1 rewards keep a purchase count; other rewards pass through unchanged.
        if (CloverManager.getInstance().isSpecialType(rewardBase)) {
            CloverManager.getInstance().incrementLimit(rewardBase);
        }
    }

    private static void lackItem(final Item item) {
        // Any item other than Item.Clover is reported with the coin-shortage toast.
        if (item == Item.Clover) {
            GameUtils.showToast(S.lackOfClovers);
        } else {
            GameUtils.showToast(S.lackOfCoins);
        }
    }

    static {
        openShopTime = new LongPreference(CloverConfigKey.OPEN_SHOP_TIME.getKey(), CloverStorage.storage);
    }
}
