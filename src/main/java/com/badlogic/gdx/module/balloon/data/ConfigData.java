/*
 * One parsed config row: a reward item with the id and weight it was read with, the weight driving
 * the random pick.
 */
package com.badlogic.gdx.module.balloon.data;

import com.badlogic.gdx.data.ItemData;

public class ConfigData implements Weight {
	private int id;
	ItemData reward;
	private int weight;


	public ConfigData(int id, int weight, ItemData reward) {
		this.id = id;
		this.weight = weight;
		this.reward = reward;
	}

	public int getId() {
		return id;
	}

	public ItemData getReward() {
		return reward;
	}

	@Override
	public int getWeight() {
		return weight;
	}

}
