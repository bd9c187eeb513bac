/*
 * Holds a set of ints from 0 to 255 as 8 words of 32 bits. Bits are set over inclusive ranges, and
 * equality and hashing come from the words.
 */
package collect.charmap;

import java.util.Arrays;

public class RangeBitSet {
    private int[] bits = new int[8];

    public void setRange(int begin, int end) {
        // Both ends are inclusive; i >> 5 picks the word and i & 31 the bit, so 37 sets bit 5 of
        // word 1.
        for (int i = begin; i <= end; i++) {
            int idx = i >> 5;
            int offset = i & 0x1F;
            bits[idx] |= (1 << offset);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (other == null || getClass() != other.getClass()) return false;

        RangeBitSet rangeBitSet = (RangeBitSet) other;

        return Arrays.equals(bits, rangeBitSet.bits);
    }

    public int hashCode() {
        return Arrays.hashCode(bits);
    }
}
