/*
 * A hash set of ints that uses open addressing with linear probing, where 0 marks an empty slot.
 * The key 0 is therefore kept in a separate flag, and it is still counted in size. hashIndex picks
 * a key's home slot. findKey returns either the slot holding the key or an encoded free slot where
 * the probe stopped, and add writes into that slot. add doubles the table once size reaches
 * threshold. remove shifts later keys back rather than leaving markers, so no probe chain is cut.
 */
package app.ads2;

import java.util.Arrays;

public class IntSet {

    /**
     * Counts the key 0 too, although that key never occupies a table slot.
     */
    public int size;
    boolean containsZero;
    int[] keys;
    private final float loadFactor;
    private int threshold;
    protected int mask;
    /**
     * Leading zeros of mask taken as a long; with 64 slots, mask 63 gives a shift of 58, so
     * hashIndex keeps the top 6 bits of the product, an index in 0..63.
     */
    protected int shift;

    public IntSet() {
        this(51 , 0.8f );
    }

    public IntSet(int capacity, float loadFactor) {
        if (loadFactor <= 0 || loadFactor >= 1) throw new IllegalArgumentException("loadFactor must be > 0 and < 1: " + loadFactor);
        this.loadFactor = loadFactor;

        int tableSize = HashCommon.arraySize(capacity, loadFactor);
        // A 64-slot table with load factor 0.8 gives a threshold of 51.
        threshold = (int)(tableSize * loadFactor);
        // Probes wrap with index & mask, which reaches every slot only when the length is a power
        // of two.
        mask = tableSize - 1;
        shift = Long.numberOfLeadingZeros(mask);

        keys = new int[tableSize];
    }

    /**
     * Used only by rehash, where each key is nonzero, unique and has a free slot waiting, so no
     * equality test is needed.
     */
    private void insertKey(int key) {
        int[] keys = this.keys;
        int index = hashIndex(key);
        while (true) {
            int other = keys[index];
            if (other == 0) {
                keys[index] = key;
                return;
            }
            index = ++index & mask;
        }
    }

    private int findKey(int key) {
        int[] keys = this.keys;
        int index = hashIndex(key);
        while (true) {
            int other = keys[index];
            // Encoding the free slot as -(index + 1) keeps slot 0 negative; add turns it back into
            // a slot with -(i + 1).
            if (other == 0) return -(index + 1);
            if (other == key) return index;
            index = ++index & mask;
        }
    }

    private void rehash(int newSize) {
        int oldSize = keys.length;
        threshold = (int)(newSize * loadFactor);
        mask = newSize - 1;
        shift = Long.numberOfLeadingZeros(mask);
        int[] oldKeys = keys;
        keys = new int[newSize];
        // Skips the old slots entirely when nothing is stored.
        if (size > 0) {
            for (int i = 0; i < oldSize; i++) {
                int key = oldKeys[i];
                if (key != 0) insertKey(key);
            }
        }
    }

    public boolean add(int key) {
        if (key == 0) {
            if (containsZero) return false;
            containsZero = true;
            size++;
            return true;
        }

        int i = findKey(key);
        if (i >= 0) return false;
        keys[-(i + 1)] = key;
        // Growth happens after the insert, so the table is never full and probe loops always reach
        // an empty slot.
        if (++size >= threshold) rehash(keys.length << 1 );
        return true;
    }

    public void clear() {
        if (size == 0) return;
        size = 0;
        Arrays.fill(keys, 0);
        containsZero = false;
    }

    public void ensureCapacity(int entryNum ) {
        int needCapacity = HashCommon.arraySize(entryNum, loadFactor);
        if ( keys.length >= needCapacity ) {
            return;
        }
        // The table is smaller than needed: grow it, keeping its keys.
        rehash( needCapacity );
    }

    public boolean contains(int key) {
        return key == 0 ? containsZero : findKey(key) >= 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Once sizes and the zero flag match, finding each of this set's table keys in other
        // proves that the two sets are equal.
        if (!(obj instanceof IntSet)) return false;
        IntSet other = (IntSet)obj;
        if (other.size != size) return false;
        if (other.containsZero != this.containsZero) return false;

        int[] keys = this.keys;
        for ( int i = keys.length -1 ; i >=0 ; i-- ) {
            int key = keys[i];
            if ( key != 0 && !other.contains(key) ) return false;
        }
        return true;
    }

    // Multiplicative hash; the shift keeps the top bits as the table index.
    protected int hashIndex(int key) {
        return (int)((key * -7046029254386353131L) >>> shift);
    }

    public boolean remove(int key) {
        if (key == 0) {
            if (containsZero) {
                containsZero = false;
                size--;
                return true;
            }
            return false;
        }

        int i = findKey(key);
        if (i < 0) return false;
        int[] keys = this.keys;
        // Backward-shift deletion: the scan starts at the slot just after the hole i.
        int mask = this.mask, next = i + 1 & mask;
        // The first empty slot ends the cluster, so no key past it can depend on the hole.
        while ((key = keys[next]) != 0) {
            int placement = hashIndex(key);
            // A key moves into the hole only if it sits farther from its home slot than the hole
            // does. With mask 7, home 2, the key at 4 and the hole at 3, the distances are 2 and
            // 1, so the key moves to 3 and the hole moves to 4.
            if (((next - placement) & mask) > ((i - placement) & mask)) {
                keys[i] = key;
                i = next;
            }
            next = next + 1 & mask;
        }
        keys[i] = 0;
        size--;
        return true;
    }

    @Override
    public int hashCode() {
        int h = size;
        // The sum does not depend on slot order, so equal sets get equal hash codes; the key 0
        // adds nothing but is counted in size.
        for ( int key : keys ) if ( key != 0 ) h += key;
        return h;
    }

    @Override
    public String toString() {
        if (size == 0) return "[]";
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('[');
        int[] keys = this.keys;
        int i = keys.length;
        // The first element is written without a separator: 0 if present, otherwise the key in the
        // highest occupied slot; the rest follow in descending slot order, each after ", ".
        if (!containsZero) {
            while (i - 1 >= 0) {
                int key = keys[--i];
                if (key == 0)
                    continue;
                buffer.append(key);
                break;
            }
        }
        else
            buffer.append("0");
        while (i-- > 0) {
            int key = keys[i];
            if (key == 0) continue;
            buffer.append(", ");
            buffer.append(key);
        }
        buffer.append(']');
        return buffer.toString();
    }
}
