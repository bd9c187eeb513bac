/*
 * Balloon entry holding an id, a level returned by getLevel, and an ItemStack config, all set at
 * construction.
 */
package app.balloon;

import game.model.ItemStack;

public class BalloonItem implements BalloonEntry {
	private int id;

	private int level;

	ItemStack config;

	public BalloonItem(int id, int level, ItemStack config) {
		this.id = id;
		this.level = level;
		this.config = config;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	public ItemStack getConfig() {
		return this.config;
	}
}
