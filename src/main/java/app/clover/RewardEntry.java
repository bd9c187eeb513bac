package app.clover;

import game.model.ItemStack;

/**
 * An entry holding an amount together with a reward item stack.
 */
public class RewardEntry {
    /**
     * The amount of reward.
     */
    int amount;
    /**
     * The reward item stack.
     */
    ItemStack reward;

    /**
     * Constructor for RewardEntry.
     * @param amount The amount of reward.
     * @param reward The reward item stack.
     */
    public RewardEntry(int amount, ItemStack reward) {
        // No checks: amount may be zero or negative, and reward may be null.
        this.amount = amount;
        this.reward = reward;
    }
    public int getAmount() {
        return amount;
    }

    public ItemStack getReward() {
        return reward;
    }
}
