/*
 * Holds one frame of a sprite sheet: its index, the sheet's column and row counts, and the ItemBag
 * it uses, none of which can be changed after construction.
 */
package app.sprite;

import game.model.ItemBag;

public class SpriteFrame {
    private final int frameIndex, columns, rows;
    private ItemBag texture;

    public SpriteFrame(int frameIndex, int columns, int rows, ItemBag texture) {
        this.frameIndex = frameIndex;
        this.columns = columns;
        this.rows = rows;
        this.texture = texture;

    }

    public int getRows() {
        return rows;
    }
    public int getFrameIndex() {
        return frameIndex;
    }
    public ItemBag getTexture() {
        return texture;
    }
    public int getColumns() {
        return columns;
    }


}
