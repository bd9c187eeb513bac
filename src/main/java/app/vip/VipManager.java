/*
 * Keeps one shared VIP state. Whether VIP is active comes from the Item.VIP buff in ItemStore.
 * Login time, the daily ad-skip count, its refresh day, the panel state and the first-popup flag
 * are stored as preference keys. A purchase goes through AdPayManager.purchaseOrder, whose success
 * callback runs grantVipPlan; that grants the VIP minutes, plus the daily reward when no login is
 * recorded today, through ChanceUtils.grantRewards, then records the login and opens the panel
 * state. purchaseBySku follows the same path by product code, with reporting instead of a
 * callback. The ready flag, set by a delayed check in the constructor, gates the daily reward and
 * ad skipping.
 */
package app.vip;

import activity.pass.PassHelper;
import analytics.AnalyticsEvents;
import app.action.TimedAction;
import app.ads2.AdManager;
import app.ads2.ChanceUtils;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.callback.VoidCallback;
import app.core.AdPayManager;
import app.core.ItemStore;
import app.core.LevelManager;
import app.game.api.GameManager;
import app.item.Item;
import app.menu.DebugMenu;
import app.net2.RequestTask;
import app.net2.ResponseBody;
import app.store.ProductSku;
import app.ui.GameApp;
import game.model.ItemBag;
import game.model.ItemStack;
import game.util.RandomUtil;
import i.s_2;
import prefs.BooleanPreference;
import prefs.IntPreference;
import prefs.LongPreference;
import q4.b_2;
import s4.p_2;
import settings.PrefKeys;
import uikit.ColorUtil;
import ui.widgets.StyledLabel;

/**
 * VIP信息管理，包括VIP信息初始化、购买、刷新。
 * <ul>
 *     <li>{@link #runVipAction(VoidCallback)} 刷新VIP信息重置状态。</li>
 *     <li>{@link #grantVipPlan(VoidCallback, VipPlan, VoidCallback)}发送VIP奖励并刷新VIP信息重置状态。</li>
 * </ul>
 */
public class VipManager {

    /**
     * 单例
     */
    private static VipManager instance;

    /**
     * 存储，用于保存VIP信息
     */
    private final static s_2 prefs = PrefKeys.getSetting();


    /**
     * 上一次登录时间
     */
    private static final LongPreference loginTimeKey = new LongPreference("VIPloginTime", prefs);


    /**
     * 跳过广告数量
     */
    private static final IntPreference skipCountKey = new IntPreference("VIPskipCount", prefs);


    /**
     * 上一次刷新日期
     */
    private static final LongPreference refreshDayKey = new LongPreference("VIPrefreshDay", prefs);

    /**
     * vip状态
     */
    private static final IntPreference vipStateKey = new IntPreference("VIPvipState", prefs);

    /**
     * 是否首次弹出
     */
    private static final BooleanPreference firstPopKey = new BooleanPreference("VIPfirstPop", prefs);

    /**
     * 一天的分钟数
     */
    private final int durationMinutes = 1440;// 1天 24 * 60 = 1440

    /**
     * vip是否准备好
     */
    private boolean ready = false;

    /**
     * 创建VipManager
     */
    private VipManager() {
        // 初始化更新VIP信息
        b_2 va = new b_2();
        // The readiness check is not done inline: the object is attached to the stage and given a
        // TimedAction built with 5, whose onTick decides ready.
        GameApp.getStage().d0(va);
        va.e0(new TimedAction(5) {

            @Override
            public void onTick() {
                // Non-VIP users have nothing to refresh, so they become ready at once. For VIP
                // users ready stays false until the "update" request answers, and a failure keeps
                // it false, which holds back checkDailyReward and trySkipAd.
                if (!isVip()) {
                    ready = true;
                    return;
                }

                GameManager.getInstance().sendRequest(new RequestTask<ResponseBody>("update") {
                    @Override
                    public void handleResult(ResponseBody result) {
                        ready = true;
                    }

                    @Override
                    public void handleFailure() {
                        ready = false;
                    }
                });
            }
        });
    }


    /**
     * 若上一次刷新时间不在今天，则重置refreshDayKey，并设置跳过广告数量为 0
     */
    private void initLoginTimeIfMissing() {
        // The ad-skip counter rolls over on refreshDayKey, not loginTimeKey, so skipping and the
        // daily reward reset independently. Example: last refresh yesterday with a count of 5
        // gives refreshDayKey = now and a count of 0; a second call the same day returns here.
        if (Temp.isToday(refreshDayKey.get())) {
            return;
        }

        refreshDayKey.set(Temp.now());
        skipCountKey.set(0).flush();
    }

    /**
     * 创建每日奖励：金币 * 1000、随机道具 * 1、复活币 * 1。
     *
     * @return itemBag
     */
    private static ItemBag buildDailyReward() {
        Item reward = Item.Coin;

        ItemStack coin = new ItemStack(reward, 1000);
        // RandomUtil.randomIndex(6) picks an index into these six ids, so its argument has to stay
        // equal to the array length if ids are added or removed.
        int[] ints = {4, 5, 6, 11, 12, 13};

        int i = RandomUtil.randomIndex(6);

        ItemStack fixOrChange = new ItemStack(Item.fromId(ints[i]), 1);
        ItemStack revive = new ItemStack(Item.Revive_Token, 1);

        return ItemBag.of(coin, fixOrChange, revive);
    }

    /**
     * 懒加载创建或返回VipManager实例。
     *
     * @return VipManager单例
     */
    public static VipManager getInstance() {
        // The first call creates the instance, which also schedules the readiness check in the
        // constructor.
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    /**
     * 定义操作，若未登陆过则初始化登录时间，保存VIP信息并发送刷新VIP信息请求。
     *
     * @param newTask new task
     */
    private void runVipAction(VoidCallback newTask) {
        // 保存登陆时间
        if (!isLoggedInToday()) {
            // Recording the login here counts the purchase as today's login, so checkDailyReward
            // does not grant the daily reward again after grantVipPlan already put it in the
            // bundle.
            saveLoginTime();
        }
        // Setting the panel state to open is what later lets isPendingRenewal report true once the
        // VIP buff has run out.
        vipStateKey.set(VipPanelState.open.value).flush();
        // newTask runs after the rewards were granted and before the user update is requested.
        newTask.call();
        // 刷新vip信息
        GameManager.getInstance().updateUser();
    }

    /**
     * 定义VIP方案（周、月、年）操作，若已登陆则返回空道具包，然后为空道具包添加VIP时间；否则新建每日奖励道具包，
     * 全部完成后发起奖励并执行VIP方案操作。
     *
     * @param cleanOldData cleanOldData
     * @param targetPlan   targetPlan
     * @param newTask      newTask
     */
    private void grantVipPlan(VoidCallback cleanOldData,
                              VipPlan targetPlan,
                              VoidCallback newTask) {
        // cleanOldData runs before any reward is built or granted; VipPanel passes its
        // label-clearing step here.
        cleanOldData.call();

        // vip已登录则返回空道具包，否则返回包含每日登陆奖励的道具包
        ItemBag bundle = isLoggedInToday() ? new ItemBag() : buildDailyReward();
        // VIP time is granted in minutes: MONTH gives 30 * 1440 = 43200, YEAR gives 365 * 1440 =
        // 525600.
        bundle.add(new ItemStack(Item.VIP, targetPlan.days * durationMinutes));

        // runVipAction, and with it the state save and newTask, runs only from the grantRewards
        // completion callback.
        ChanceUtils.grantRewards(bundle, () -> runVipAction(newTask));
    }

    /**
     * 保存VIP状态、刷新VIP信息并上报发货。
     *
     * @param definiteId definiteId
     * @param orderId    orderId
     * @param targetPlan targetPlan
     */
    private void deliverVipSku(String definiteId,
                               String orderId,
                               VipPlan targetPlan) {
        // Repeats the state save of runVipAction for the product-code path, then reports the
        // delivery with the sku and the order id.
        if (!isLoggedInToday()) {
            saveLoginTime();
        }
        vipStateKey.set(VipPanelState.open.value).flush();
        GameManager.getInstance().updateUser();

        Temp.logEvent("DELIVE", PassHelper.passItems, "sku", definiteId, "type", "vip");

        //自定义上报
        AnalyticsEvents.logOrder(orderId, targetPlan.price, definiteId, definiteId, "vip");
    }

    /**
     * 通过 prefs 移除vip相关信息。
     */
    private static void clearVipData() {
        // 清除VIP数据
        ItemStore.resetBuffTimer(Item.VIP);

        // 移除所有数据
        prefs.remove(loginTimeKey.key);
        prefs.remove(vipStateKey.key);
        prefs.remove(firstPopKey.key);
        prefs.remove(refreshDayKey.key);
        prefs.remove(skipCountKey.key);
        // A single flush after all five removals writes the cleared keys together. With the VIP
        // buff timer reset as well, each key reads its default again; the debug clearSave button
        // relies on this.
        prefs.flush();
    }


    /**
     * 保存登录时间。
     */
    private void saveLoginTime() {
        loginTimeKey.set(Temp.now()).flush();
    }

    /**
     * 若今天未登录且是已准备好的VIP，则发送每日奖励并保存登录时间。
     */
    public void checkDailyReward() {
        if (!isLoggedInToday() && isVip() && isReady()) {
            // The login time is saved only in the grant callback, so the reward stays claimable
            // today until that callback has run.
            ChanceUtils.grantRewards(buildDailyReward(), this::saveLoginTime);
        }
    }

    /**
     * 购买VIP，支付成功后发放VIP奖励。
     *
     * @param targetPlan 购买周期
     * @param cleanOld   notify callback
     * @param newTask    grant callback
     */
    public void purchase(VipPlan targetPlan,
                         VoidCallback cleanOld,
                         VoidCallback newTask) {
        // id is always "VIP", the sku comes from the plan, and method is the day count plus "day",
        // for example "30day" for MONTH.
        String id = "VIP";
        String definiteId = targetPlan.product.code;
        String method = targetPlan.days + "day";

        // The price is passed in hundredths (1999 for MONTH), and grantVipPlan runs only from the
        // success callback.
        AdPayManager.purchaseOrder(id, definiteId, method, targetPlan.price, () -> grantVipPlan(cleanOld, targetPlan, newTask), null, null);
    }

    /**
     * 今天未登录且是VIP。
     *
     * @return {@code true} 今天未登录且是VIP
     */
    public boolean shouldShowDailyPopup() {
        // Unlike checkDailyReward this does not require isReady(), so the popup can be due while
        // the grant itself is still held back.
        return !isLoggedInToday() && isVip();
    }

    /**
     * 根据商品编号找到对应套餐，
     * 若今天已登录则使用空道具包；否则使用包含每日登陆奖励的道具包，
     * 然后根据对应周期时间增加VIP时长，发放后保存VIP状态并上报。
     *
     * @param orderId    orderId
     * @param definiteId productCode
     * @return 总是 {@code false}
     */
    public boolean purchaseBySku(String orderId, String definiteId) {
        // Every plan whose product code equals definiteId is granted. An unknown code grants
        // nothing, and the result is false whether or not a plan matched.
        for (VipPlan plan : VipPlan.values()) {
            if (plan.product.code.equals(definiteId)) {
                // The bundle is built the same way as in grantVipPlan: the daily reward is
                // included only when no login is recorded today.
                ItemBag bundle = isLoggedInToday() ? new ItemBag() : buildDailyReward();
                bundle.add(new ItemStack(Item.VIP, plan.days * durationMinutes));

                ChanceUtils.grantRewards(bundle, () -> deliverVipSku(definiteId, orderId, plan));
            }
        }
        return false;
    }

    /**
     * 添加 清除信息的功能。
     *
     * @param root root
     */
    public void addClearSaveButton(p_2 root) {
        DebugMenu.addWidget(root, DebugMenu.createDebugButton("clearSave", VipManager::clearVipData));
    }

    /**
     * 获取VIP剩余时间，即{@code ItemStore.getBuffEndTime(Item.VIP) - Temp.now()}
     *
     * @return 剩余时间
     */
    public long getRemainingTime() {
        // When the buff end time lies before Temp.now() the difference is negative; VipPanel only
        // formats this value while isVip() is true.
        return ItemStore.getBuffEndTime(Item.VIP) - Temp.now();
    }

    /**
     * 判断上一次登录时间是否在今天。
     *
     * @return {@code true} 已登录，{@code false } 未登录
     */
    public boolean isLoggedInToday() {
        return Temp.isToday(loginTimeKey.get());
    }


    /**
     * 判断VIP所需关卡是否解锁，若关卡锁定返回{@code false}，
     * 否则返回{@code true}。
     *
     * @return {@code true} 已解锁，{@code false} 未解锁
     */
    public boolean isLevelUnlocked() {
        return !LevelManager.isLocked(LevelManager.getLevel(18));
    }

    /**
     * 判断VIP用户是否跳过广告，具体为 VIP用户且跳过次数 <{@code 5} 次。
     *
     * @param pos 广告位
     * @return {@code true} 跳过，{@code false } 不跳过
     */
    public boolean trySkipAd(String pos) {
        // While not ready, no skip is given and the counter is left untouched.
        if (!isReady()) {
            return false;
        }
        // The daily reset must run before the count is read; otherwise yesterday's count would
        // still block skips today.
        initLoginTimeIfMissing();
        // Example: a VIP with a count of 4 gets true, the count becomes 5 and the log shows 0
        // left; the next call on the same day returns false.
        boolean b = isVip() &&
                skipCountKey.get() < 5;
        if (b) {
            skipCountKey.add(1).flush();
            Logger2.log(AdManager.class,
                    "vip用户跳过广告[剩余次数:" + (5 - skipCountKey.get()) + "]--" + pos);
        }
        return b;
    }

    /**
     * VIP已过期且VIP状态为打开。
     *
     * @return {@code true} 需要续费，{@code false} 不需要
     */
    public boolean isPendingRenewal() {
        // Pending renewal means the panel state is still open from a purchase while the Item.VIP
        // buff is no longer active.
        return !isVip() && vipStateKey.get() == VipPanelState.open.value;
    }

    /**
     * 判断vip是否准备好。
     *
     * @return {@code true} 准备好，{@code false} 没准备好
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 判断用户是否VIPer。
     *
     * @return {@code true} VIPer，{@code false} 非VIPer
     */
    public boolean isVip() {
        return ItemStore.isBuffActive(Item.VIP);
    }

    /**
     * 若VIP已过期，则保存VIP状态为关闭并落盘；若首次弹出则保存为false并落盘。
     */
    public void resetPanelState() {
        // Closing the state stops isPendingRenewal from reporting true again until a new purchase
        // reopens it.
        if (isPendingRenewal()) {
            vipStateKey.set(VipPanelState.close.value).flush();
        }
        // firstPopKey reads true when the key is unset, so the first call after clearVipData, or
        // with no saved value, flips it to false.
        if (firstPopKey.get(true)) {
            firstPopKey.set(false).flush();
        }
    }

    /**
     * the style of vip label.
     *
     * @param label label
     * @param isVip is VIP?
     */
    public void applyVipStyle(StyledLabel label, boolean isVip) {
        // A false flag returns without touching the label, so any style applied earlier is not
        // reset.
        if (!isVip) {
            return;
        }
        label.setTextColor(ColorUtil.rgb(255, 226, 0));
        label.setOutline(1, ColorUtil.rgb(215, 63, 0));
    }

    /**
     * VIP 套餐信息，分别包含{@code days} 天数、价格、sku。
     */
    public enum VipPlan {

        // 7天 7.99， 30天 19.99，365天 99.99

        /**
         * Week vip plan.
         */
        WEEK(7, 799, ProductSku.Vip799),
        /**
         * Month vip plan.
         */
        MONTH(30, 1999, ProductSku.Vip1999),
        /**
         * Year vip plan.
         */
        YEAR(365, 9999, ProductSku.Vip9999);

        /**
         * 天数
         */
        final int days;
        /**
         * 金额
         */
        final int price;
        /**
         * 商品sku
         */
        final ProductSku product;

        /**
         * price is in hundredths of the currency unit (799 is shown as $ 7.99 by VipPanel), and
         * days is multiplied by 1440 to give the VIP minutes.
         */
        VipPlan(int days, int price, ProductSku product) {
            this.days = days;
            this.price = price;
            this.product = product;
        }

        /**
         * Gets days.
         *
         * @return the days
         */
        public int getDays() {
            return days;
        }
    }

    /**
     * 定义VIP状态
     */
    private enum VipPanelState {
        /**
         * 关闭
         */
        close(0),
        /**
         * 打开
         */
        open(1);

        final int value;

        /**
         * value is the int stored under vipStateKey, so close is saved as 0 and open as 1.
         */
        VipPanelState(int code) {
            value = code;
        }
    }
}
