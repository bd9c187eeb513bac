/*
 * Runs a timed collection event whose state lives in BeldeZaPrefs. A level win adds points, scaled
 * by the current win streak and doubled for hard levels, and uploads the new total as a rank
 * score. It also grants the items of every reward step the total has newly passed. A defeat clears
 * the streak. Each date check that finds the time outside the stored start/end window resets
 * stored progress, but only when level VALID_LEVEL + 1 is open. Rank lists are fetched from the
 * network and cached as JSON for the scroll rank view.
 */
package com.badlogic.gdx.active.actives.beldeza.service;

import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaConfig.BeldeZaPrefs;
import com.badlogic.gdx.active.actives.beldeza.bean.RankBean;
import com.badlogic.gdx.active.actives.beldeza.bean.RewardBean;
import com.badlogic.gdx.active.actives.beldeza.bean.RewardStepData;
import com.badlogic.gdx.active.actives.beldeza.ui.BeldeZaBtn;
import com.badlogic.gdx.active.data.BaseActiveHandler;
import com.badlogic.gdx.actors.ui.rank.ScrollRank;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.net.api.NetRankData;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.UU;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Singleton handler for active type 3. All progress is stored in BeldeZaPrefs rather than in
 * fields.
 */
public class BeldeZaService extends BaseActiveHandler {
    public static final int ACTIVE_TYPE = 3;
    public static final String TAG = "beldeZa";
    /**
     * Indexed by getWinTimes, which caps at 4, so the index stays in 0..4; a streak of 0 earns 1
     * point and a streak of 7 earns 10.
     */
    public static final int[] WinTimesMul = {1, 2, 4, 6, 10};
    public static final int VALID_LEVEL = 60;
    private static final int END_INDEX = 50;
    private static final int START_INDEX = 1;
    private static BeldeZaService instance;


    /**
     * Field initializers run before the constructor body, so uiService already exists if
     * isValidDate there calls tryReset, which calls uiService.reset().
     */
    BeldeZaUiService uiService = new BeldeZaUiService(this);

    /**
     * The date check runs before the event listeners are added, so stale progress from a past
     * round can be cleared first.
     */
    private BeldeZaService() {
        isValidDate();
        initEvent();
    }

    /**
     * Only the streak is cleared; collected points and claimed steps stay.
     */
    private void defeat() {
        BeldeZaPrefs.setInt(BeldeZaPrefs.WinningTimes, 0);
    }

    public static BeldeZaService getInstance() {
        if (instance == null) instance = new BeldeZaService();
        return instance;
    }

    private void initEvent() {
        EventService.VICTORY_NEW_LEVEL.add(this::winCollection);
        EventService.DEFEAT_LEVEL.add(this::defeat);
    }

    /**
     * The cached version is sent with the request. A null or empty answer means there is nothing
     * new, and the callback reports true only if a cache existed when the request was made.
     */
    private void requestUpdate(CallBackObj<Boolean> callback) {
        NetActiveData activeData = getActiveData();
        NetRankData netRankData = getNetRankData();
        long rankDataVersion = netRankData == null ? 0 : netRankData.getRankDataVersion();
        int roomId = BeldeZaPrefs.getInt(BeldeZaPrefs.RoomId);
        ANetMange.getInstance().getRankData(
                activeData.activeId,
                roomId,
                START_INDEX, END_INDEX, rankDataVersion,
                (newRoomId, newRankData) -> {
                    Gson gson = new Gson();
                    //rank数据不存在或者没有变化，读取原始数据
                    if (newRankData == null || newRankData.getRankUsers().length == 0) {
                        //原始数据不存在，返回false
                        if (netRankData == null) callback.call(false);
                        else callback.call(true);
                        return;
                    }
                    // The room id is stored as well, so later uploads and requests use the room
                    // the server assigned.
                    BeldeZaPrefs.setInt(BeldeZaPrefs.RoomId, newRoomId);
                    BeldeZaPrefs.setString(BeldeZaPrefs.RankData, gson.toJson(newRankData));
                    callback.call(true);
                });
    }

    private void tryReset() {
        // An empty stored config means there is no round to reset.
        if (BeldeZaPrefs.getString(BeldeZaPrefs.NetStr).isEmpty()) return;
        if (!LevelM.getLevelOpend(VALID_LEVEL + 1)) return;
        // The final rank is asked for before the reset clears the round's id and room.
        requestUpdate(result -> {
        });
        BeldeZaPrefs.reset();
        uiService.reset();

    }

    /**
     * b marks a hard level. The amount is computed before the streak is raised, so the first win
     * after a defeat uses multiplier 1. For example, a hard level at streak 2 gives 2 * 4 = 8
     * points, and the streak becomes 3.
     */
    private void winCollection(boolean b) {
        if (!isValid()) return;
        BeldeZaPrefs winningTimes = BeldeZaPrefs.WinningTimes;
        int times = BeldeZaPrefs.getInt(winningTimes);
        int amount = getWinCollectionAmount(b);

        BeldeZaPrefs.setInt(winningTimes, times + 1);
        BeldeZaPrefs.setInt(BeldeZaPrefs.Collections, getCollectionAmount() + amount);
        // Runs after the new total is saved, so the server receives the updated amount.
        uploadLevel();

        RewardStepData nowStepData = getNowStepData();
        int claimStep = BeldeZaPrefs.getInt(BeldeZaPrefs.ClaimStep);
        // Every step between the last claimed one and the current one is paid, so a win crossing
        // two thresholds pays both. With claimStep 1 and step 3, the items of steps 2 and 3 are
        // granted.
        if (nowStepData.getStep() > claimStep) {
            while (claimStep < nowStepData.getStep()) {
                claimStep++;
                ItemData itemData = getRewardBean(claimStep).getItemData();
                itemData.getItem().increase(itemData.getCount());
            }
            BeldeZaPrefs.setInt(BeldeZaPrefs.ClaimStep, nowStepData.getStep());
            // The button is given the item of the step just reached.
            uiService.getBtn().itemData = getRewardBean(nowStepData.getStep()).getItemData();
        }
    }

    @Override
    public NetActiveData getActiveData() {
        String str = BeldeZaPrefs.getString(BeldeZaPrefs.NetStr);
        return BaseActiveHandler.getOldActiveData(str);
    }

    @Override
    public int getActiveType() {
        return ACTIVE_TYPE;
    }

    public int getCollectionAmount() {
        return BeldeZaPrefs.getInt(BeldeZaPrefs.Collections);
    }

    public NetRankData getNetRankData() {
        return BeldeZaPrefs.getRankData();
    }

    public RewardStepData getNowStepData() {
        int collectionAmount = getCollectionAmount();
        return getRewardStepData(collectionAmount);
    }

    /**
     * Returns null when no configured row has this rank.
     */
    public RankBean getRankBeanByRank(int rank) {
        ArrayList<RankBean> rankBeanList = BeldeZaConfig.getRankBeanList();
        for (RankBean rankBean : rankBeanList) {
            if (rankBean.getRank() == rank) return rankBean;
        }
        return null;
    }

    /**
     * Zero outside the window; otherwise endTime minus now, in the same units as the stored times.
     */
    public long getRemainLongTime() {
        if (!isValidDate()) return 0;
        NetActiveData activeData = getActiveData();
        return activeData.endTime - UU.timeNow();
    }

    /**
     * Levels above the last configured one clamp to the last bean, which assumes the list is
     * non-empty and ordered by level. A missing level at or below it throws.
     */
    public RewardBean getRewardBean(int level) {
        ArrayList<RewardBean> rewardBeanList = BeldeZaConfig.getRewardBeanList();
        RewardBean lastBean = rewardBeanList.get(rewardBeanList.size() - 1);
        if (level > lastBean.getLevel()) return rewardBeanList.get(rewardBeanList.size() - 1);
        for (RewardBean rewardBean : rewardBeanList) {
            if (rewardBean.getLevel() == level) return rewardBean;
        }
        throw new RuntimeException("未找到对应的bean[" + level);
    }

    public ArrayList<RewardBean> getRewardBeans() {
        return BeldeZaConfig.getRewardBeanList();
    }

    /**
     * Subtracts each bean's needs in list order and stops at the first one not covered. With needs
     * 10, 20 and 30 for levels 1 to 3, a collection of 35 gives step 2 with 5 left. A collection
     * of 0 gives step 0 unless the first needs is 0.
     */
    public RewardStepData getRewardStepData(int collection) {
        int currentLevel = 0;
        int leftAmount = collection;
        ArrayList<RewardBean> rewardBeanList = BeldeZaConfig.getRewardBeanList();
        for (RewardBean rewardBean : rewardBeanList) {
            int needs = rewardBean.getNeeds();
            if (leftAmount >= needs) {
                currentLevel = rewardBean.getLevel();
                leftAmount -= needs;
            } else break;
        }

        return new RewardStepData(currentLevel, leftAmount);
    }

    public BeldeZaUiService getUiService() {
        return uiService;
    }

    /**
     * Hard and hard-challenge levels count as doubled wins.
     */
    public int getWinCollectionAmount(ConfigLevel level) {
        return getWinCollectionAmount(level.isDifficult() || level.isHardChallengeLevel());
    }

    public int getWinCollectionAmount(boolean add) {
        final int winTimes = getWinTimes();
        int mul = add ? 2 : 1;
        return mul * WinTimesMul[winTimes];
    }


    /**
     * The cap 4 is the last index of WinTimesMul.
     */
    public int getWinTimes() {
        return Math.min(BeldeZaPrefs.getInt(BeldeZaPrefs.WinningTimes), 4);
    }

    public BeldeZaBtn getBeldeZaBtn() {
        return uiService.getBtn();
    }

    @Override
    public boolean isLocalActive() {
        return false;
    }

    /**
     * Needs both the time window and level VALID_LEVEL + 1 opened.
     */
    public boolean isValid() {
        return isValidDate() && LevelM.getLevelOpend(VALID_LEVEL + 1);
    }

    /**
     * Both bounds are exclusive. An invalid result also triggers tryReset, so a plain query can
     * clear progress.
     */
    public boolean isValidDate() {
        NetActiveData activeData = getActiveData();
        long startTime = activeData.startTime;
        long endTime = activeData.endTime;
        long now = UU.timeNow();
        boolean valid = (now > startTime && now < endTime);
        if (!valid) tryReset();
        return valid;
    }

    /**
     * The raw config is always stored. A Version of 0 means tip has not yet recorded an active id,
     * so the UI is initialised.
     */
    @Override
    public void parseConfig(NetActiveData data) {
        if (data == null) return;
        BeldeZaPrefs.setString(BeldeZaPrefs.NetStr, activeDataToStrOld(data));
        int version = BeldeZaPrefs.getInt(BeldeZaPrefs.Version);
        if (version == 0) uiService.init();

    }

    /**
     * A true result, from fresh or cached data, shows the list; false shows the error state.
     */
    public void requestRank(ScrollRank rank) {
        requestUpdate(result -> {
            if (result) rank.setState(ScrollRank.State.VICTORY);
            else rank.setState(ScrollRank.State.ERROR);
        });
    }

    /**
     * Storing the active id here makes Version non-zero, so later parseConfig calls skip
     * uiService.init.
     */
    public void tip() {
        BeldeZaPrefs.setInt(BeldeZaPrefs.Version, getActiveData().activeId);
    }

    /**
     * Sends the total collected points as a one-element score array for the stored room, and only
     * while isValid holds.
     */
    public void uploadLevel() {
        if (isValid()) {
            NetActiveData activeData = getActiveData();
            int amount = getCollectionAmount();
            ANetMange.getInstance().uploadRank(activeData.activeId, BeldeZaPrefs.getInt(BeldeZaPrefs.RoomId), new int[]{amount});
        }
    }
}
