/*
 * Holds one parsed row of the daily reward config: its id, the cycle day that
 * ClockInService.getCardData matches on, and that day's rewards.
 */
package com.badlogic.gdx.module.clockin;

import com.badlogic.gdx.data.ItemDatas;

public class ClockInData {
    int id, day;
    ItemDatas rewards;

    public ClockInData(int id, int day, ItemDatas rewards) {
        this.id = id;
        this.day = day;
        this.rewards = rewards;
    }

    public int getDay() {
        return day;
    }

    public int getId() {
        return id;
    }

    public ItemDatas getRewards() {
        return rewards;
    }
}
