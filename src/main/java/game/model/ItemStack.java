/*
 * Pairs an Item with a count and a rank, formats the count for display according to the item kind,
 * and offers an ordering for sorting stacks.
 */
package game.model;

import app.core.ItemStore;
import app.item.Item;
import app.item.ItemType;

import java.util.Comparator;

public class ItemStack {
    private Item type;
    private int count;
    private int rank;
    /**
     * Sorts by rank ascending; equal ranks fall back to hashCode, which ItemStack does not
     * override, and ties there compare as equal.
     */
    public static final Comparator<ItemStack> ORDER = new Comparator<ItemStack>() {
        @Override
        public int compare(ItemStack o1, ItemStack o2) {
            if (o1.getRank() < o2.getRank()) {
                return -1;
            } else if (o1.getRank() > o2.getRank()) {
                return 1;
            } else {
                int p = o1.hashCode();
                int q = o2.hashCode();
                if (p < q) {
                    return -1;
                } else {
                    return p > q ? 1 : 0;
                }
            }
        }
    };

    /**
     * Items whose category is TimeBuff show a formatted duration, Coin shows the bare number, and
     * anything else gets an "x" prefix, e.g. 5 gives "x5"; the TimeBuff check runs first.
     */
    public static String formatAmount(Item type, int count) {
        return type.getType() == ItemType.TimeBuff ? ItemStore.formatDuration(count) : (type == Item.Coin ? "" + count : "x" + count);
    }

    public int getCount() {
        return this.count;
    }

    public String getLabel() {
        return formatAmount(this.type, this.count);
    }

    public int getRank() {
        return this.rank;
    }

    public Item getType() {
        return this.type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Uses the form "id_count", which ItemBag.toString joins; type must be set or this throws.
        return this.type.getId() + "_" + this.count;
    }

    public ItemStack() {
    }

    public ItemStack(Item type, int amount) {
        this.type = type;
        this.count = amount;
    }
}
