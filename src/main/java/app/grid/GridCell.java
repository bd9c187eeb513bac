/*
 * Immutable column and row position paired with the ItemBag it refers to, all set once in the
 * constructor.
 */
package app.grid;

import game.model.ItemBag;

public class GridCell {
	private final int col;
	private final int row;
	private final ItemBag target;

	public GridCell(int col, int row, ItemBag target) {
		this.col = col;
		this.row = row;
		this.target = target;
	}

	public int getRow() {
		return row;
	}

	public ItemBag getTarget() {
		return target;
	}

	public int getCol() {
		return col;
	}

}
