/*
 * Immutable config row pairing a rank position with a chest type and its item bundle;
 * BeldeZaService.getRankBeanByRank finds a row by exact rank match.
 */
package com.badlogic.gdx.active.actives.beldeza.bean;

import com.badlogic.gdx.data.ItemDatas;

public class RankBean {
    private final int rank;
    private final int chestType;
    private final ItemDatas itemdatas;

    public RankBean(int rank, int chestType, ItemDatas itemdatas) {
        this.rank = rank;
        this.chestType = chestType;

        this.itemdatas = itemdatas;
    }

    public int getChestType() {
        return chestType;
    }

    public ItemDatas getItemdatas() {
        return itemdatas;
    }

    public int getRank() {
        return rank;
    }
}
