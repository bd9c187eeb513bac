/*
 * Result of getRewardStepData: the highest reward level reached and the points left over toward
 * the next one.
 */
package com.badlogic.gdx.active.actives.beldeza.bean;

public class RewardStepData {
    private final int step;
    private final int amount;

    public RewardStepData(int step, int amount) {
        this.step = step;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public int getStep() {
        return step;
    }
}
