/*
 * Holds a rank with its amount, quantity and ItemBag. All are set once in the constructor and read
 * through getters; the fields are package-visible.
 */
package model.reward;

import game.model.ItemBag;

public class RankReward {
    int rank;
    int amount;
    int quantity;
    ItemBag item;

    public RankReward(int rank, int amount, int quantity, ItemBag item) {
        this.rank = rank;
        this.amount = amount;
        this.quantity = quantity;
        this.item = item;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRank() {
        return rank;
    }

    public ItemBag getItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }
}
