/*
 * One row of conf/Daily.txt: its index, the day number that lookups match on, and that day's
 * reward bag.
 */
package dailycheck;

import game.model.ItemBag;

public class DailyReward {
    int index;
    int day;
    ItemBag reward;

    public DailyReward(int index, int day, ItemBag reward) {
        this.index = index;
        this.day = day;
        this.reward = reward;
    }

    public int getDay() {
        return day;
    }

    public ItemBag getReward() {
        return reward;
    }
}
