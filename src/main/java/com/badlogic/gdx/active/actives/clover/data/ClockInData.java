/*
 * Pairs a sign-in day number with the single item given on that day, as read from the clock-in
 * config.
 */
package com.badlogic.gdx.active.actives.clover.data;

import com.badlogic.gdx.data.ItemData;

public class ClockInData {

	int day;
	ItemData reward;


	public ClockInData(int day, ItemData reward) {
		this.day = day;
		this.reward = reward;
	}

	public int getDay() {
		return day;
	}

	public ItemData getReward() {
		return reward;
	}
}
