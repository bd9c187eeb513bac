/*
 * Holds a bit set alongside a full flag and a shared flag, with equality and hashing over all
 * three fields. The one-argument constructor keeps the caller's set and marks the block shared,
 * while the no-argument one leaves the set null and unshared.
 */
package app.block;

import collect.charmap.RangeBitSet;

class Block {
    private static final RangeBitSet EMPTY = new RangeBitSet();
    /**
     * FULL has its range set once in the static initializer below; EMPTY stays as constructed.
     */
    private static final RangeBitSet FULL = new RangeBitSet();

    static {
        FULL.setRange(0, 255);
    }

    private boolean isFull;
    private RangeBitSet bits;
    private boolean shared;

    Block() {
        this.shared = false;
    }

    Block(RangeBitSet bits) {
        // Keeps the same RangeBitSet reference the caller passed; later changes to that set show
        // through this block.
        this.bits = bits;
        this.shared = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Block otherBlock = (Block) obj;
        if (isFull != otherBlock.isFull) return false;
        if (shared != otherBlock.shared) return false;
        // A null set matches only another null set; otherwise comparison defers to
        // RangeBitSet.equals.
        if (bits != null) return bits.equals(otherBlock.bits);
        else return otherBlock.bits == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal blocks get equal hash codes.
        int result = isFull ? 1 : 0;
        result = 31 * result + (bits != null ? bits.hashCode() : 0);
        result = 31 * result + (shared ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Block{" +
                "isFull=" + isFull +
                ", bits=" + bits +
                ", shared=" + shared +
                '}';
    }
}
