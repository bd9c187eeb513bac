/*
 * Holds one parsed row of the golden jar config: a chest id, the pass count that unlocks it, its
 * box id and its reward items, all set once in the constructor.
 */
package com.badlogic.gdx.active.actives.goldenjar.data;

import com.badlogic.gdx.data.ItemDatas;

public class GoldenJarChestData {
    
    int id;
    
    int target;
    
    int boxId;
    
    ItemDatas rewards;
    
    public GoldenJarChestData(int id, int target, int boxId, ItemDatas rewards) {
        this.id = id;
        this.target = target;
        this.boxId = boxId;
        this.rewards = rewards;
    }
    
    public int getBoxId() {
        return boxId;
    }
    
    public int getId() {
        return id;
    }
    
    public ItemDatas getRewards() {
        return rewards;
    }
    
    public int getTarget() {
        return target;
    }
}
