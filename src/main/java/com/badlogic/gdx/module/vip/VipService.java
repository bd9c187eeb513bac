/*
 * Tracks VIP membership: whether the VIP time item is in effect, the purchase and delivery of
 * week, month and year packages, a once-a-day reward bundle, and a daily allowance of ad skips.
 * Counters and timestamps persist in one shared Preferences through the SD* wrappers, each under
 * its own VIP-prefixed key. The single instance, created by the first getInstance call, attaches a
 * repeating action to the main stage that keeps isNetWork current, and isSkip and tryClaim do
 * nothing while that flag is false. Purchases and SKU deliveries both grant VIP time, plus the
 * daily bundle when nothing was claimed today, then record the claim and mark the state open.
 */
package com.badlogic.gdx.module.vip;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.pass.services.PassService;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.cooyonet.NetResultPostRun;
import com.badlogic.gdx.net.cooyonet.Result;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ColorUtil;

public class VipService {
    public final static String TAG = "VIP";
    private static VipService instance;
    public static final int validLevel = 18;
    private static final Preferences preferences = SaveU.FSet();
    private static final SDLong claimTime = new SDLong("VIPloginTime", preferences);
    private static final SDInt skipCount = new SDInt("VIPskipCount", preferences);
    private static final SDLong refreshDay = new SDLong("VIPrefreshDay", preferences);
    private static final SDInt vipState = new SDInt("VIPvipState", preferences);
    private static final SDBool firstPop = new SDBool("VIPfirstPop", preferences);
    /**
     * Multiplier from package days to the VIP item amount: WEEK grants 7 * 1440 = 10080.
     */
    private final int dayUnit = 1440;
    /**
     * Starts false, so skips and daily claims are refused until the first timer tick in the
     * constructor sets it.
     */
    private boolean isNetWork = false;
    public static final int MAX_SKIP_AMOUNT = 5;

    /**
     * 周月年套餐
     */
    public enum Buy_Time_Enum {
        WEEK(7, 799, EnumSKU.Vip799),
        MONTH(30, 1999, EnumSKU.Vip1999),
        YEAR(365, 9999, EnumSKU.Vip9999);
        final int day;
        final EnumSKU sku;
        final int price;

        Buy_Time_Enum(int day, int price, EnumSKU sku) {
            this.day = day;
            this.price = price;
            this.sku = sku;
        }

        public int getDay() {
            return day;
        }
    }

    public static VipService getInstance() {
        if (instance == null) {
            instance = new VipService();
        }
        return instance;
    }

    /**
     * Builds a fresh bundle on every call: 1000 coins, one item whose id is chosen by indexing the
     * six-entry array with RandomUtil.randInt(6), and one revive token.
     */
    private static ItemDatas getClaimRewards() {
        ItemData coin = new ItemData(TypeItem.Coin, 1000);
        int randInt = RandomUtil.randInt(6);
        int[] randomArr = new int[]{4, 5, 6, 11, 12, 13};
        ItemData randomItem = new ItemData(TypeItem.ofId(randomArr[randInt]), 1);
        ItemData reviveCoin = new ItemData(TypeItem.Revive_Token, 1);
        return ItemDatas.of(coin, randomItem, reviveCoin);
    }

    private void recordClaimTime() {
        claimTime.set(UU.timeNow()).flush();
    }

    /**
     * Resets the skip counter the first time this runs on a new day and stores that day as the
     * refresh day.
     */
    private void tryRefresh() {
        if (UU.isToday(refreshDay.get())) return;
        refreshDay.set(UU.timeNow());
        skipCount.set(0).flush();
    }

    public void buy(Buy_Time_Enum buyEnum, CallBack success, CallBack clear) {
        // The price passed is the enum value (for example 799), with buyEnum.day + "day" as the
        // label. The grant only happens inside the success callback.
        PayM.buy("VIP", buyEnum.sku.sku, buyEnum.day + "day", buyEnum.price, () -> {
            success.call();
            // The daily bundle rides along with a purchase only if today's claim is still open, so
            // buying never grants it twice on one day.
            ItemDatas itemDatas = isClaimedToday() ? new ItemDatas(): getClaimRewards();
            itemDatas.add(new ItemData(TypeItem.VIP, buyEnum.day * dayUnit));
            RewardU.claim(itemDatas, () -> {
                if (!isClaimedToday())
                    recordClaimTime();
                // Marking the state open lets isTip later report a membership that has expired
                // since the purchase.
                vipState.set(VipState.open.value).flush();
                clear.call();
                ANetMange.getInstance().updatePlayProperty();
            });
        }, null,null);
    }

    public boolean canClaimToday() {
        return !isClaimedToday() && isVip();
    }

    /**
     * Grants the VIP time for a matching SKU the same way as buy, and returns true when a SKU
     * matched.
     */
    public boolean checkSku(String orderId, String sku) {
        for (Buy_Time_Enum value : Buy_Time_Enum.values()) {
            if (value.sku.sku.equals(sku)){
                // Uses the same grant rules as buy, but also reports the reward and the payment
                // with the order id and price. It returns true as soon as the claim is started,
                // not when its callback finishes.
                ItemDatas itemDatas = isClaimedToday() ? new ItemDatas(): getClaimRewards();
                itemDatas.add(new ItemData(TypeItem.VIP, value.day * dayUnit));
                RewardU.claim(itemDatas, () -> {
                    if (!isClaimedToday())
                        recordClaimTime();
                    vipState.set(VipState.open.value).flush();
                    ANetMange.getInstance().updatePlayProperty();
                    UU.uploadReward("DELIVE", PassService.INSTANT_REWARDS,
                            "sku", sku,
                            "type", "vip");
                    ThinkingdataHelper.pay(orderId, value.price, sku, sku, "vip");
                });
                return true;
            }
        }

        return false;
    }

    public void debug(Table table) {
        DebugService.add(table, DebugService.createBtn("clearSave", () -> {
            IM.debugClearTimeItem(TypeItem.VIP);
            // Removes every key this class saves and clears the VIP time item, so all values fall
            // back to their defaults.
            preferences.remove(claimTime.saveKey);
            preferences.remove(vipState.saveKey);
            preferences.remove(firstPop.saveKey);
            preferences.remove(refreshDay.saveKey);
            preferences.remove(skipCount.saveKey);
            preferences.flush();
        }));
    }

    public long getRemainTime() {
        // The end time of the VIP item minus now. This goes negative once the time has passed,
        // which is why the dialog only formats it while isVip is true.
        return IM.getTimeItemEndTime(TypeItem.VIP) - UU.timeNow();
    }

    public boolean isClaimedToday() {
        return UU.isToday(claimTime.get());
    }

    public boolean isOpen() {
        // Negates LevelM.isNewLevel for the level config at validLevel (18).
        return !LevelM.isNewLevel(LevelM.getLevelConfig(validLevel));
    }

    public boolean isSkip(String source) {
        if (!isValid()) {
            return false;
        }
        tryRefresh();
        // Allows up to five skips per day. With a count of 4 the check passes, the count becomes 5
        // and the log reports 0 left; the next call fails until tryRefresh resets the count on a
        // new day.
        boolean isSkip = isVip() && skipCount.get() < 5;
        if (isSkip) {
            skipCount.add(1).flush();
            LLU.v(ADU.class, "vip用户跳过广告[剩余次数:" + (5 - skipCount.get()) + "]--" + source);
        }
        return isSkip;
    }

    public boolean isTip() {
        // True only while the VIP time is not in effect but the last saved state is still open,
        // meaning a purchased membership has lapsed. openDialog sets it back to close.
        return !isVip() && vipState.get() == VipState.open.value;
    }

    public boolean isValid() {
        return isNetWork;
    }

    public boolean isVip() {
        return IM.isTimeItemInEffectTime(TypeItem.VIP);
    }

    public void openDialog() {
        if (isTip()) {
            vipState.set(VipState.close.value).flush();
        }
        // Defaults to true, so the first call after install or after the debug reset turns it off.
        if (firstPop.get(true)) {
            firstPop.set(false).flush();
        }
    }

    public void tryChangeName(FixLabel name, boolean isAd) {
        // Leaves the label unchanged unless isAd is true.
        if (!isAd) return;
        name.setFontColor(ColorUtil.color(255, 226, 0));
        name.setBorder(1, ColorUtil.color(215, 63, 0));
    }

    //尝试领取vip会员奖励
    public void tryClaim() {
        // The cheapest checks come first; the claim time is recorded only in the reward callback.
        if (isClaimedToday()) return;
        if (!isVip()) return;
        if (!isValid()) return;
        ItemDatas rewards = getClaimRewards();
        RewardU.claim(rewards, () -> {
            recordClaimTime();
        });
    }

    private enum VipState {
        close(0),
        open(1);
        final int value;

        VipState(int value) {
            this.value = value;
        }
    }

    private VipService() {
        Actor ma = new Actor();
        RBMainScreen.stage().addActor(ma);
        // Runs every 5 time units. A non-VIP player gets the flag set to true at once. For a VIP
        // player the flag follows the result of the property update, true on success and false on
        // failure.
        ma.addAction(new TimeLoopAction(5) {
            @Override
            public void loopCall() {
                if (!isVip()) {
                    isNetWork = true;
                    return;
                }
                ANetMange.getInstance().updatePlayProperty(new NetResultPostRun<Result>("update") {
                    @Override
                    public void resultDone(Result result) {
                        isNetWork = true;
                    }

                    @Override
                    public void resultFaild() {
                        isNetWork = false;
                    }
                });
            }
        });
    }
}
