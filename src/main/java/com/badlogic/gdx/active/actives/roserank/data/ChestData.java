/*
 * Plain holder for one chest row from the rose-rank config table, built by RoseRankDataService and
 * looked up there by player rank.
 */
package com.badlogic.gdx.active.actives.roserank.data;

import com.badlogic.gdx.data.ItemDatas;

public class ChestData {

    final int id;
    /**
     * Holds two entries, the lowest and highest rank covered, both inclusive; a single-rank row
     * stores the same number twice.
     */
    final int[] rank;
    final int boxId;
    final ItemDatas rewards;

    public ChestData(int id, int[] rank, int boxId, ItemDatas rewards) {
        this.id = id;
        this.rank = rank;
        this.boxId = boxId;
        this.rewards = rewards;
    }

    public int getBoxId() {
        return boxId;
    }

    public int getId() {
        return id;
    }

    public int[] getRank() {
        return rank;
    }

    public ItemDatas getRewards() {
        return rewards;
    }
}
