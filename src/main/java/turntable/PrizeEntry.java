/*
 * Holds one row of the wheel config: config index, type, draw weight and the reward stack.
 */
package turntable;

import game.model.ItemStack;

public class PrizeEntry {
    int index;

    int type, weight;

    ItemStack icon;

    public PrizeEntry(int index, int type, int weight, ItemStack icon) {
        this.index = index;
        this.type = type;
        this.weight = weight;
        this.icon = icon;
    }
}
