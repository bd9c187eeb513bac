/*
 * Immutable column and row position paired with an ItemStack, all set once in the constructor.
 */
package app.grid;

import game.model.ItemStack;

public class GridSlot {
	private final int col;
	private final int row;
	private final ItemStack target;

	public GridSlot(int col, int row, ItemStack target) {
		this.col = col;
		this.row = row;
		this.target = target;
	}

	public ItemStack getTarget() {
		return target;
	}

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}

}
