/*
 * Immutable reward value that holds an item bag and a product SKU fixed to ProductSku.CloverGift.
 * It builds on RewardBase with 1 as the second constructor argument.
 */
package app.clover;

import app.store.ProductSku;
import game.model.ItemBag;

public class CloverGiftReward extends RewardBase {
    private final int count;
    private final ProductSku rewardType;
    private final ItemBag item;
    public CloverGiftReward(int type, int rewardId, String rewardType, ItemBag item) {
        super(type, 1, rewardId);
        this.count = type;
        this.rewardType = ProductSku.CloverGift;
        this.item = item;
    }
    public int getCount() {
        return count;
    }
public ItemBag getItem(){
       return item;
}
    public ProductSku getRewardType() {
        return rewardType;
    }

}
