/*
 * Holds one turntable slot's numeric id together with the reward items that claiming that slot
 * grants. Both fields are set once, in the constructor.
 */
package com.badlogic.gdx.active.actives.starturntable.data;

import com.badlogic.gdx.data.ItemDatas;

public class StarTurntableItemData {
    final int id;
    final ItemDatas rewards;

    public StarTurntableItemData(int id, ItemDatas rewards) {
        this.id = id;
        this.rewards = rewards;
    }

    public int getId() {
        return id;
    }

    public ItemDatas getRewards() {
        return rewards;
    }
}
