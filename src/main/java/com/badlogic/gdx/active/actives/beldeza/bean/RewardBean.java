/*
 * Immutable reward step: reaching a level costs needs points on top of earlier levels' needs and
 * grants itemData, as getRewardStepData and winCollection use it.
 */
package com.badlogic.gdx.active.actives.beldeza.bean;

import com.badlogic.gdx.data.ItemData;

public class RewardBean {
    private final int level;
    private final int needs;
    private final ItemData itemData;

    public RewardBean(int level, int needs, ItemData itemData) {
        this.level = level;
        this.needs = needs;
        this.itemData = itemData;
    }

    public ItemData getItemData() {
        return itemData;
    }

    public int getLevel() {
        return level;
    }

    public int getNeeds() {
        return needs;
    }
}
