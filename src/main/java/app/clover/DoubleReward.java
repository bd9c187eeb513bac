/*
 * Immutable reward value that carries two item bags and a count, on top of the RewardBase fields,
 * and exposes them through getters.
 */
package app.clover;

import game.model.ItemBag;

public class DoubleReward extends RewardBase{
    private final int count;
    private final int index;
    private final ItemBag firstItem;
    private final ItemBag secondItem;

    public DoubleReward(int index, int count, int dayIndex, int rewardIndex, ItemBag firstItem, ItemBag secondItem) {
        super(index, dayIndex, rewardIndex);
        this.count = index;
        this.index = count;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }
public ItemBag getFirstItem(){
       return firstItem;
}

    public int getCount() {
        return count;
    }
    public ItemBag getSecondItem(){
        return secondItem;
    }
}
