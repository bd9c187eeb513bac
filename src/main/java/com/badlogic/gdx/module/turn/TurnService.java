/*
 * Singleton holding the wheel config and the persisted spin state. That state is today's spin
 * count with the day it belongs to, cumulative spins toward the two gifts, and each gift's claimed
 * flag. getInstance resets the daily count whenever UU.isToday rejects the stored day. The dialog
 * calls spinRandomId to pick a slot and spin() after the reward is claimed. spin() and claim()
 * both call back the dialog registered with setTurnDialog. Once both gifts are claimed, the
 * cumulative count and the flags start again from zero.
 */
package com.badlogic.gdx.module.turn;

import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

public class TurnService {
    /**
     * Spins in one gift cycle: gift 1 unlocks at half (3) and gift 2 at 6.
     */
    public static final int ALL_SPIN_COUNT = 6;
    public static final int DAY_SPIN_COUNT = 6;
    private static TurnService instance;
    private static final SDLong sdTimeRecord = new SDLong("TurnValidDay", SaveU.FPack());
    private static final SDInt sdCount = new SDInt("TurnFrequency", SaveU.FPack());
    private static final SDInt sdCumulative = new SDInt("TurnGifeCount", SaveU.FPack());
    private static final SDBool sdReceive1 = new SDBool("TurnReceive1", SaveU.FPack());
    private static final SDBool sdReceive2 = new SDBool("TurnReceive2", SaveU.FPack());
    /**
     * Set by TurnDialog's constructor; spin() and the claim callback dereference it.
     */
    TurnDialog turnDialog;
    private final Array<TurnNodeData> nodeDataArray = new Array<>();

    private TurnService() {
        parseConfig();
    }

    public static TurnService getInstance() {
        if (instance == null) {
            instance = new TurnService();
        }
        // Runs on every access, not just at creation, so a service kept in memory across days
        // still resets the daily count.
        instance.tryUpdateDay();
        return instance;
    }

    private void parseConfig() {
        try {
            String[] lines = ParseUtil.parseFile("conf/turn.txt");
            // Row 0 is a header; the columns are tab-separated id, type, weight and two reward
            // fields. A bad row throws and stops parsing, and the rows read before it are kept.
            for (int i = 1; i < lines.length; i++) {
                String[] row = lines[i].split("\t");
                int id = Integer.parseInt(row[0]);
                int type = Integer.parseInt(row[1]);
                int weight = Integer.parseInt(row[2]);
                ItemData reward = ParseUtil.parseItemData(row[3], row[4]);
                nodeDataArray.add(new TurnNodeData(id, type, weight, reward));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when both gifts are claimed does this start a new cycle: both flags go back to false
     * and the count to 0.
     */
    private void tryRefreshAll() {
        if (sdReceive1.get() && sdReceive2.get()) {
            sdReceive1.set(false);
            sdReceive2.set(false);
            sdCumulative.set(0).flush();
        }
    }

    private void tryUpdateDay() {
        if (UU.isToday(sdTimeRecord.get())) {
            return;
        }
        sdTimeRecord.set(UU.timeNow());
        sdCount.set(0).flush();
    }

    public boolean canSpin() {
        return sdCount.get() < DAY_SPIN_COUNT;
    }

    public void claim(int index) {
        for (TurnNodeData data : nodeDataArray) {
            // Gift rows are ids 9 and 10 for index 1 and 2.
            if (data.id == index + 8) {
                RewardU.claim(ItemDatas.of(data.reward),
                        () -> {
                            // The flag is set and the cycle checked only after RewardU reports the
                            // reward granted.
                            if (index == 1) {
                                sdReceive1.set(true).flush();
                            } else {
                                sdReceive2.set(true).flush();
                            }
                            tryRefreshAll();
                            turnDialog.update();
                        });
            }
        }
    }

    /**
     * True when a reached gift is unclaimed: cumulative 4 with gift 1 claimed gives false;
     * cumulative 6 with only gift 1 claimed gives true.
     */
    public boolean containReceive() {
        if (sdCumulative.get() >= ALL_SPIN_COUNT) {
            return !sdReceive1.get() || !sdReceive2.get();
        } else if (sdCumulative.get() >= ALL_SPIN_COUNT / 2) {
            return !sdReceive1.get();
        }
        return false;
    }

    public int getCumulative() {
        return sdCumulative.get();
    }

    /**
     * Spins left to the next gift. Cumulative 1 with gift 1 unclaimed gives 3-1 = 2; cumulative 4
     * after gift 1 gives 6-4 = 2. update() shows it only when containReceive is false, which keeps
     * it at 1 or more.
     */
    public int getD_Value() {
        if (!sdReceive1.get()) {
            return ALL_SPIN_COUNT / 2 - sdCumulative.get();
        }
        return ALL_SPIN_COUNT - sdCumulative.get();
    }

    public Array<TurnNodeData> getNodeDataArray() {
        return nodeDataArray;
    }

    public int getSpinCountToday() {
        return sdCount.get();
    }

    public boolean isReceive(int index) {
        if (index == 1) {
            return sdReceive1.get();
        }
        return sdReceive2.get();
    }

    public void setTurnDialog(TurnDialog turnDialog) {
        this.turnDialog = turnDialog;
    }

    /**
     * Cumulative stops at 6, so gift 2 stays reachable until claimed; the daily count always
     * increments.
     */
    public void spin() {
        if (sdCumulative.get() < ALL_SPIN_COUNT) {
            sdCumulative.add(1);
        }
        sdCount.add(1).flush();
        turnDialog.update();
    }

    // Weighted pick among the wheel slots; ids above 8 are the gift rewards
    public int spinRandomId() {
        int id = 0;
        int weightSum = 0;
        for (TurnNodeData data : nodeDataArray) {
            if (data.id > 8) {
                continue;
            }
            weightSum += data.weight;
        }
        // Example: weights 10 and 20 give a sum of 30. A target of 15 drops to 5 after the first
        // row and to -15 after the second, so the second row's id is returned. If no row reaches
        // zero, id stays 0.
        int target = RandomUtil.randInt(weightSum) + 1;
        for (TurnNodeData data : nodeDataArray) {
            if (data.id > 8) {
                continue;
            }
            target -= data.weight;
            if (target <= 0) {
                id = data.id;
                break;
            }
        }
        return id;
    }
}
