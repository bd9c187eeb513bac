/*
 * Holds the pass configuration as two in-memory lists: reward cards and the medal total each pass
 * level needs. The add methods fill both lists in insertion order. Lookups scan the lists linearly
 * and return the first match, or null when nothing matches. getAllCardRewards gathers copies of
 * the paid cards' rewards, and getMaxLevel is 0 when no level rows were added.
 */
package com.badlogic.gdx.active.actives.pass.data;

import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.utils.Array;

public class PassData {
	public static class LevelData {
		int level;
		int needValues;

		public LevelData(int level, int needValues) {
			this.level = level;
			this.needValues = needValues;
		}

		public int getLevel() {
			return level;
		}

		public int getNeedValues() {
			return needValues;
		}
	}

	public static class CardData {
		int id;
		int level;
		boolean isPay;
		ItemData reward;

		public CardData(int id, int level, boolean isPay, ItemData reward) {
			this.id = id;
			this.level = level;
			this.isPay = isPay;
			this.reward = reward;
		}

		public int getId() {
			return id;
		}

		public int getLevel() {
			return level;
		}

		public ItemData getReward() {
			return reward;
		}

		public boolean isPay() {
			return isPay;
		}
	}

	/**
	 * Only the first card with a given level and paid flag can be found by getCardDataByLevel, so
	 * a duplicate pair further down is never returned.
	 */
	Array<CardData> cardDataArray = new Array<>();
	Array<LevelData> levelDataArray = new Array<>();

	public void addCardData(int id, int level, boolean isPay, ItemData reward) {
		cardDataArray.add(new CardData(id, level, isPay, reward));
	}

	public void addLevelData(int level, int needValues) {
		levelDataArray.add(new LevelData(level, needValues));
	}

	public ItemDatas getAllCardRewards() {
		ItemDatas datas = new ItemDatas();
		for (CardData data : cardDataArray) {
			if (data.isPay()) {
				// Each paid reward is rebuilt from its item and count, so the returned list does
				// not hold the stored ItemData instances themselves.
				datas.add(new ItemData(data.reward.getItem(), data.reward.getCount()));
			}
		}
		return datas;
	}

	public CardData getCardDataByLevel(int level, boolean isPay) {
		for (CardData data : cardDataArray) {
			if (level == data.getLevel() && isPay == data.isPay()) {
				return data;
			}
		}
		return null;
	}

	public LevelData getLevelDataByLevel(int level) {
		for (LevelData data : levelDataArray) {
			if (level == data.getLevel()) {
				return data;
			}
		}
		return null;
	}

	public int getMaxLevel() {
		int max = 0;
		for (LevelData data : levelDataArray) {
			// max starts at 0, so an empty list or only negative levels yields 0.
			max = Math.max(data.level, max);
		}
		return max;
	}
}
