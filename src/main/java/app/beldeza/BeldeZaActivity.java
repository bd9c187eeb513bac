/*
 * Runs a win-streak ranking event as a lazily created singleton that keeps its state in RankPref
 * preferences: the stored activity record, win count, collections, claim step, room id and cached
 * rank data. Game results arrive through listeners registered at construction. Each result raises
 * the win count and adds collections scaled by rewardMultipliers. The new total is uploaded while
 * the event is active, and each newly reached reward step is granted. Rank data is fetched through
 * GameManager, and handleRankResult caches it and reports success to a callback. Once the time
 * window has passed, checkActivePeriod triggers reportPending, which requests the final ranking
 * and clears the stored preferences.
 */
package app.beldeza;

import com.google.gson.Gson;

import app.ads2.Temp;

import app.active.RecordCodec;

import app.callback.Callback;
import app.callback.Consumer;

import app.core.LevelManager;

import app.game.api.GameManager;

import app.grid.ClaimProgress;
import app.grid.GridCell;
import app.grid.GridSlot;

import app.menu.GameEvents;

import app.screen.base.ResultScreen;

import app.beldeza.RankConfigLoader.RankPref;

import game.level.Level;

import game.model.ItemStack;

import gamedata.ActivityInfo;
import gamedata.RoomResult;

import java.util.ArrayList;

import ui.winrank.WinRankEntry;

public class BeldeZaActivity extends RecordCodec {
    private static BeldeZaActivity instance;

    /**
     * Indexed by getRewardIndex, so the win count picks one of five base amounts, and any count of
     * 4 or more gets the last one, 10.
     */
    public static final int[] rewardMultipliers = new int[]{1, 2, 4, 6, 10};
    BeldeZaView rankView = new BeldeZaView(this);

    private BeldeZaActivity() {
        // Called for its side effect: if the stored window has already passed, the pending final
        // ranking is requested during construction.
        this.checkActivePeriod();
        this.registerListeners();
    }

    private void registerListeners() {
        BeldeZaActivity activity = this;
        GameEvents.flagListeners.add((Consumer<Boolean>) (won) -> {
            activity.onGameResult(won);
        });
        // A finished action sets the win count back to 0, so the next result earns the first
        // multiplier again.
        GameEvents.finishedActions.add((Callback) () -> {
            activity.resetWinningTimes();
        });
    }

    private static void applyClaimResult(ResultScreen screen, Boolean success) {
        if (success) {
            screen.setState(ResultScreen.ScreenState.VICTORY);
        } else {
            screen.setState(ResultScreen.ScreenState.ERROR);
        }
    }

    /**
     * A non-empty result is cached with the room id the server sent back and counts as success. A
     * null or empty result still succeeds when earlier rank data is cached, and fails only when
     * nothing is cached.
     */
    private static void handleRankResult(Consumer<Boolean> callback, RoomResult previous, Integer roomId, RoomResult result) {
        Gson gson = new Gson();
        if (result != null && result.getResults().length != 0) {
            RankPref.setInt(RankPref.RoomId, roomId);
            RankPref.setString(RankPref.RankData, gson.toJson(result));
            callback.accept(true);
        } else {
            if (previous != null) {
                callback.accept(true);
            } else {
                callback.accept(false);
            }

        }
    }

    private static void ignoreResult(Boolean success) {
    }

    private void reportResult(Consumer<Boolean> callback) {
        ActivityInfo record = this.getRecord();
        RoomResult previous = this.getRankData();
        int activeId = record.activeId;
        int roomId = RankPref.getInt(RankPref.RoomId);
        // Sends the cached data's version, or 0 when nothing is cached; the room id is the one
        // stored by the last non-empty result.
        GameManager.getInstance().reportRank(activeId, roomId, 1, 50, previous == null ? 0L : previous.getVersion(), (integer, result) -> {
            handleRankResult(callback, previous, integer, result);
        });
    }

    // Once the event is over, fetches the final ranking and resets local state.
    private void reportPending() {
        if (RankPref.getString(RankPref.NetStr).isEmpty()) {
            return;
        }
        if (!LevelManager.isLevelUnlocked(61)) {
            return;
        }

        // The final ranking is requested while the record and room id are still stored.
        this.reportResult(success -> ignoreResult(success));
        // Clears NetStr too, so later calls return at the first check until setRecord stores a new
        // record; RankData is kept.
        RankPref.clearAll();
        this.rankView.register();
    }

    /**
     * Every result is counted, and the flag only decides whether the amount is doubled.
     */
    private void onGameResult(boolean won) {
        RankPref pref = RankPref.WinningTimes;
        int times = RankPref.getInt(pref);
        // The amount is read before the count is raised, so the first result earns 1 (2 doubled)
        // and the fifth and later earn 10 (20).
        int amount = this.getRewardAmount(won);
        RankPref.setInt(pref, times + 1);
        RankPref.setInt(RankPref.Collections, this.getCollections() + amount);
        this.syncCollections();
        ClaimProgress progress = this.getCurrentProgress();
        // ClaimStep holds the last step already granted, so each step between it and the new
        // progress step is granted exactly once, in order.
        int stepIndex = RankPref.getInt(RankPref.ClaimStep);
        if (progress.getStep() > stepIndex) {
            // Step numbers are looked up one by one, so a number missing from the reward list
            // makes findReward throw here.
            while (stepIndex < progress.getStep()) {
                ++stepIndex;
                ItemStack reward = this.findReward(stepIndex).getTarget();
                reward.getType().add(reward.getCount());
            }

            RankPref.setInt(RankPref.ClaimStep, progress.getStep());
            // The panel is handed the reward of the highest step reached.
            this.rankView.getPanel().pendingLevel = this.findReward(progress.getStep()).getTarget();
        }
    }

    private void resetWinningTimes() {
        RankPref.setInt(RankPref.WinningTimes, 0);
    }

    public static BeldeZaActivity getInstance() {
        // The first call builds the instance, which registers the listeners; later calls reuse it.
        if (instance == null) {
            instance = new BeldeZaActivity();
        }

        return instance;
    }

    // Walks the reward steps, consuming the required collections of each reached step.
    public ClaimProgress getClaimProgress(int collections) {
        // Example: rows 5 and 10 for steps 1 and 2 with 12 collections gives step 1 with 7 left,
        // because 7 is below 10. With fewer collections than the first row, the step stays 0 and
        // nothing is consumed.
        int step = 0;
        for (GridSlot slot : RankConfigLoader.getRankRewards()) {
            int required = slot.getRow();
            if (collections < required) {
                break;
            }

            step = slot.getCol();
            collections -= required;
        }

        return new ClaimProgress(step, collections);
    }

    public BeldeZaView getView() {
        return this.rankView;
    }

    public int getRewardCount(Level level) {
        return this.getRewardAmount(level.isDifficult() || level.isHardChallenge());
    }

    public int getRewardAmount(boolean doubled) {
        int index = this.getRewardIndex();
        // Example: 2 recorded wins gives index 2 and an amount of 4, or 8 when doubled.
        return (doubled ? 2 : 1) * rewardMultipliers[index];
    }

    public int getRewardIndex() {
        return Math.min(RankPref.getInt(RankPref.WinningTimes), 4);
    }

    public WinRankEntry getPanel() {
        return this.rankView.getPanel();
    }

    public boolean isActive() {
        return this.checkActivePeriod() && LevelManager.isLevelUnlocked(61);
    }

    public boolean checkActivePeriod() {
        ActivityInfo record = this.getRecord();
        long now = Temp.now();
        // Both bounds are exclusive. Outside them, each call runs reportPending, which returns at
        // once after the stored record has been cleared.
        boolean active = now > record.startTime && now < record.endTime;
        if (!active) {
            this.reportPending();
        }

        return active;
    }

    public void claim(ResultScreen resultScreen) {
        // The screen shows victory when the fetch succeeds and an error otherwise.
        this.reportResult((success) -> {
            applyClaimResult(resultScreen, success);
        });
    }

    public void saveVersion() {
        // A nonzero Version tells setRecord to skip its version check.
        RankPref.setInt(RankPref.Version, this.getRecord().activeId);
    }

    public void syncCollections() {
        if (this.isActive()) {
            ActivityInfo record = this.getRecord();
            int[] collections = new int[]{this.getCollections()};
            // The total is sent as a one-element array.
            GameManager.getInstance().uploadRank(record.activeId, RankPref.getInt(RankPref.RoomId), collections);
        }
    }

    @Override
    public ActivityInfo getRecord() {
        return parse(RankPref.getString(RankPref.NetStr));
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isEmpty2() {
        return false;
    }


    @Override
    public void setRecord(ActivityInfo record) {
        // A null record leaves the stored one untouched.
        if (record == null) {
            return;
        }

        RankPref.setString(RankPref.NetStr, serialize(record));
        // The version check runs only while Version is still 0, that is, before saveVersion has
        // stored an activeId.
        if (RankPref.getInt(RankPref.Version) == 0) {
            this.rankView.checkVersion();
        }
    }

    public int getCollections() {
        return RankPref.getInt(RankPref.Collections);
    }

    public RoomResult getRankData() {
        return RankPref.getRankData();
    }

    public ClaimProgress getCurrentProgress() {
        return this.getClaimProgress(this.getCollections());
    }

    public GridCell findEntry(int col) {
        // Returns the first cell whose col matches, or null if none does.
        for (GridCell cell : RankConfigLoader.getRankEntries()) {
            if (cell.getCol() == col) {
                return cell;
            }
        }

        return null;
    }

    public long getRemainingTime() {
        // Outside the window this returns 0, and through checkActivePeriod it may run
        // reportPending.
        if (!this.checkActivePeriod()) {
            return 0L;
        }
        return this.getRecord().endTime - Temp.now();
    }

    public GridSlot findReward(int col) {
        ArrayList<GridSlot> rewards = RankConfigLoader.getRankRewards();
        // The last slot is treated as the highest step, so any col above its col gets that slot. A
        // col that is not above the last one and matches no slot throws below.
        if (col > rewards.get(rewards.size() - 1).getCol()) {
            return rewards.get(rewards.size() - 1);
        }

        for (GridSlot slot : rewards) {
            if (slot.getCol() == col) {
                return slot;
            }
        }

        throw new RuntimeException("未找到对应的bean[" + col);
    }

    public ArrayList<GridSlot> getRewards() {
        return RankConfigLoader.getRankRewards();
    }

}
