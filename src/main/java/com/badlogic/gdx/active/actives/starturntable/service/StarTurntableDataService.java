/*
 * Holds the turntable's slot table, loaded from conf/actives/starTurntable, along with the
 * player's saved star balance and per-slot claimed flags. Stars arrive through the VICTORY_LEVEL
 * listener registered in the constructor. A spin is paid for via tryCostToSpin, at a price that
 * SpinCost looks up from how many slots are claimed. claim grants a slot's rewards and then marks
 * the slot. The claimed count drives the spin cost, the forced last pick and isEnd.
 */
package com.badlogic.gdx.active.actives.starturntable.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.starturntable.data.StarTurntableItemData;
import com.badlogic.gdx.active.actives.starturntable.ui.StarTurnTableDialog;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool1;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.RewardU;

public class StarTurntableDataService {
    private static StarTurntableDataService instance;
    private static final Preferences preference = StarTurntableService.preferences;
    private static final SDInt       starAmount = new SDInt(StarTurntableService.SaveKey.Star_AMOUNT.key, preference);
    private static final SDBool1     claimed    = new SDBool1(StarTurntableService.SaveKey.CLAIMED.key, preference);
    /**
     * Stars gained by the most recent victory, held here so the victory dialog can show them once
     * through getAddStarAndClear.
     */
    private int addStar;
    private Array<StarTurntableItemData> itemDataArray;

    private StarTurntableDataService() {
        parseConfig();
        // The listener is registered only when the first getInstance call builds this object, so
        // victories before that add no stars.
        EventService.VICTORY_LEVEL.add(this::tryAddStarAmount);
    }

    public static StarTurntableDataService getInstance() {
        if (instance == null) {
            instance = new StarTurntableDataService();
        }
        return instance;
    }

    private void parseConfig() {
        try {
            itemDataArray = new Array<>();
            String[] lines = ParseUtil.parseFile("conf/actives/starTurntable");
            // Row 0 is skipped as a header. Each later row is tab-separated, with the slot id in
            // column 0 and reward columns from index 1 on.
            for (int i = 1; i < lines.length; i++) {
                String[] linesArgs = lines[i].split("\t");
                int          index = Integer.parseInt(linesArgs[0]);
                ItemDatas  datas = ParseUtil.pareseItemDatas(linesArgs, 1);
                itemDataArray.add(new StarTurntableItemData(index, datas));
            }
        } catch (Exception e) {
            // On any parse failure the error is printed, and the array keeps the rows added before
            // it.
            e.printStackTrace();
        }
    }

    public void claim(int id, StarTurnTableDialog dialog) {
        for (StarTurntableItemData i : itemDataArray) {
            if (id == i.getId()) {
                // The slot is marked claimed and the dialog refreshed only inside the reward
                // callback. So the claimed count, and with it the next spin cost, changes only
                // when RewardU runs that callback.
                RewardU.claim(i.getRewards(), () -> {
                    claimed.set(id, true).flush();
                    dialog.update();
                });
                // Only the first slot whose id matches is claimed; an unknown id does nothing.
                break;
            }
        }
    }

    public void debugSetStar(int integer) {
        starAmount.set(integer).flush();
    }

    /**
     * Reading resets the value to 0, so the same gain is reported at most once.
     */
    public int getAddStarAndClear() {
        int added = this.addStar;
        this.addStar = 0;
        return added;
    }

    public int getCost() {
        return StarTurntableService.SpinCost.costOf(getSpinAmount());
    }

    public Array<StarTurntableItemData> getItemDataArray() {
        return this.itemDataArray;
    }

    /**
     * The number of claimed slots serves as the number of spins made so far.
     */
    public int getSpinAmount() {
        int amount = 0;
        for (StarTurntableItemData i : itemDataArray) {
            if (this.isClaimed(i.getId())) {
                amount++;
            }
        }
        return amount;
    }

    public int getSpinGetItemId() {
        // When seven slots are claimed, the first configured slot is returned outright. Otherwise
        // the pick is random among unclaimed slots other than id 1, so id 1 is never drawn at
        // random.
        if (getSpinAmount() == 7) return itemDataArray.first().getId();
        Array<StarTurntableItemData> array = new Array<>();
        for (StarTurntableItemData i : itemDataArray) {
            if (!isClaimed(i.getId()) && i.getId() != 1)
                array.add(i);
        }
        return array.get(RandomUtil.randInt(array.size)).getId();
    }

    public int getStarAmount() {
        return starAmount.get();
    }

    public boolean isClaimed(int i) {
        return claimed.get(i, false);
    }

    public boolean isEnd() {
        // True once every configured slot is claimed; with an empty table it is true at once.
        return getSpinAmount() == itemDataArray.size;
    }

    public void mapClear() {
        // Removes the claimed flags by the CLAIMED legacy name and leaves the star balance as it
        // is.
        claimed.clear(StarTurntableService.SaveKey.CLAIMED.legacyKey);
    }

    public void tryAddStarAmount(ConfigLevel level, int newStarAmount) {
        if (!StarTurntableActiveService.getInstance().isActiveOngoing()) return;
        // No stars are banked while the activity is not ongoing, or once eight slots are claimed.
        if (getSpinAmount() >= 8) return;
        // Stars are added only when level.getStar() exceeds the passed count. For 3 and 1, the
        // difference of 2 goes both to addStar and to the saved balance.
        if (level.getStar() <= newStarAmount)
            return;
        this.addStar = level.getStar() - newStarAmount;
        starAmount.add(level.getStar() - newStarAmount).flush();
    }

    public boolean tryCostToSpin() {
        int cost = getCost();
        // For example, with three slots claimed the cost is 9: a balance of 10 drops to 1 and the
        // spin is allowed, while a balance of 8 is left untouched.
        if (getStarAmount() >= cost) {
            starAmount.add(-cost);
            return true;
        }
        return false;
    }

}
