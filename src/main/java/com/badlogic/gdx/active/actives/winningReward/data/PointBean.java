/*
 * Holds one row of the reward config parsed by WinningRewardService: the row id, the streak point
 * that unlocks it, a box type and its reward items.
 */
package com.badlogic.gdx.active.actives.winningReward.data;

import com.badlogic.gdx.data.ItemDatas;

public class PointBean {
    private final int id;
    private final int point;
    private final int boxType;
    private ItemDatas itemDatas;

    public PointBean(int _id, int _point, int _boxType, ItemDatas _itemDatas) {
        id = _id;
        point = _point;
        boxType = _boxType;
        itemDatas = _itemDatas;
    }

    public int getBoxType() {
        return boxType;
    }

    public int getId() {
        return id;
    }

    public ItemDatas getItemDatas() {
        return itemDatas;
    }

    /**
     * Compared against the stored best streak to decide whether this row's chest can be claimed.
     */
    public int getPoint() {
        return point;
    }
}
