/*
 * Holds the beginner-gift offer state and logic. It applies once the player has passed level
 * validLevel and stops applying after a purchase. State is persisted in the gift preferences under
 * the "BegIGift_" prefix: last pop time, win count, buy count and whether the first pop happened.
 * init registers event listeners that queue a PopStepNoviceGift on the main or challenge layer, or
 * open the dialog directly when a revive prompt appears. buy pays through PayM, then buyDone
 * grants the props plus coins and records the purchase, which makes isValid false.
 */
package com.badlogic.gdx.gift.novice;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.uibase.api.IPopDialogStep;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

public class NoviceService {
    public static final String SKU = EnumSKU.GiftBeginner199.sku;
    /**
     * Price in cents, matching the "$1.99" shown on the dialog buttons.
     */
    public static final int PRICE = 199;
    public static final int COIN = 3000;
    // 多少关之后 会弹出
    public static final int validLevel = 5;

    private static final String SK = "BegIGift_";
    private static final Preferences saveFile = SaveU.FGift();

    /**
     * Time of the last daily pop, compared with UU.isToday.
     */
    private static final SDLong loginTime = new SDLong(SK + "loginTime", saveFile);

    /**
     * Counts level victories while the offer is valid; once it reaches validLevel, the next layer
     * entry resets it to 0 and queues a pop.
     */
    private static final SDInt sdWinCount = new SDInt(SK + "WinCount", saveFile);
    private static final SDInt sdBuyCount = new SDInt(SK + "BuyCount", saveFile);
    private static final SDBool sdDialogPop = new SDBool(SK + "Pop", saveFile);

    /**
     * Allows only one revive-triggered pop between layer entries; both layer-entry listeners clear
     * it.
     */
    public static boolean isPopByFail = false;

    public static void buy(DialogNovice dialog) {
        PayM.buy("noviceGift", SKU, "noviceGift", PRICE, ()->{
            buyDone();
            dialog.backCall(true);
        }, null, null);
    }

    public static void buy(DialogNoviceIos dialog) {
        PayM.buy("noviceGift", SKU, "noviceGift", PRICE, ()->{
            buyDone();
            dialog.backCall(true);
        }, null, null);
    }

    /**
     * Grants three props plus 3000 coins, then raises the buy count so isValid returns false from
     * now on.
     */
    public static void buyDone() {
        ItemDatas rewards = getRewards();
        RewardU.claim(rewards);
        sdBuyCount.add(1).flush();
    }

    /**
     * Queues a pop only once ever, guarded by the persisted sdDialogPop flag.
     */
    private static boolean checkPopByFirst() {
        if (!isValid()) return false;
        if (sdDialogPop.get()) return false;
        sdDialogPop.set(true).flush();
        IPopDialogStep step = new PopStepNoviceGift();
        LayerMain.I().addPopStep(step);
        return true;
    }

    /**
     * Example: after 5 victories, count 5 ≥ 5, so the counter resets to 0 and a pop is queued on
     * the main layer.
     */
    private static void checkPopByWin() {
        if (!isValid()) return;
        int count = sdWinCount.get();
        if (count < validLevel) return;
        sdWinCount.set(0).flush();
        IPopDialogStep step = new PopStepNoviceGift();
        LayerMain.I().addPopStep(step);
    }

    private static void checkPopByWinChallenge() {
        if (!isValid()) return;
        int count = sdWinCount.get();
        if (count < validLevel) return;
        sdWinCount.set(0).flush();
        IPopDialogStep step = new PopStepNoviceGift();
        LayerChallenge.I().addPopStep(step);
    }

    /**
     * Returns true and stores the current time on the first check of a new day. Later checks that
     * same day return false.
     */
    private static boolean checkPopDay() {
        if (!isValid()) return false;
        if (UU.isToday(loginTime.get())) {
            return false;
        }
        loginTime.set(UU.timeNow()).flush();
        IPopDialogStep step = new PopStepNoviceGift();
        LayerMain.I().addPopStep(step);
        return true;
    }

    public static ItemDatas getPropReward() {
        ItemDatas rewards = new ItemDatas();
        rewards.add(new ItemData(TypeItem.GP1_Thunder, 1));
        rewards.add(new ItemData(TypeItem.GP2_Bomb, 1));
        rewards.add(new ItemData(TypeItem.GP3_Meteorolite, 1));
        return rewards;
    }

    public static ItemDatas getRewards() {
        ItemDatas rewards = getPropReward();
        rewards.add(new ItemData(TypeItem.Coin, COIN));
        return rewards;
    }

    public static void init() {
        // At most one pop is queued per entry, checked in this priority: daily, then first-ever,
        // then win count. l.call() runs on every path so the entry chain continues.
        EventService.ENTER_MAIN_LAYER.add(l -> {
            isPopByFail = false;
            if (checkPopDay()) {
                l.call();
                return;
            }
            if (checkPopByFirst()) {
                l.call();
                return;
            }
            checkPopByWin();
            l.call();
        });

        EventService.BACK_CHALLENGE_LAYER.add(r -> {
            isPopByFail = false;
            checkPopByWinChallenge();
            r.call();
        });

        EventService.REVIVE_POP.add(() -> {
            if (!isValid())return;
            if (isPopByFail) return;
            isPopByFail = true;
            pop();
        });

        EventService.VICTORY_NEW_LEVEL.add(info -> {
            // Wins only count while the offer is valid.
            if (!isValid()) return;
            sdWinCount.add(1).flush();
        });
    }

    /**
     * Valid only after level validLevel (5) is passed and while the buy count is zero or less.
     */
    public static boolean isValid() {
        if (!LevelM.isPassedLevel(validLevel)) {
            return false;
        }
        return sdBuyCount.get() <= 0;
    }

    /**
     * Opens the dialog immediately and returns it, so PopStepNoviceGift can hand it to the pop
     * queue.
     */
    public static DialogNovice pop() {
        DialogNovice dialog;
        if (OSUtils.isIOS()) {
            dialog = new DialogNoviceIos();
        } else {
            dialog = new DialogNovice();
        }
        dialog.showUp();
        return dialog;
    }
}
