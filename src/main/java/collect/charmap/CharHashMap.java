/*
 * Maps char keys to char values in open-addressed arrays with linear probing, where a zero key
 * marks an empty slot. Because of that, the key '\0' is kept apart in hasNullKey and nullValue but
 * still counted in size. Slots come from a multiplicative hash whose width is set by shift and
 * mask for a power-of-two table. put either overwrites the slot findIndex finds or fills the free
 * slot it reports, and doubles the table through rehash once size reaches threshold. Missing keys
 * read as defaultValue.
 */
package collect.charmap;

import java.io.Serializable;

public class CharHashMap implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Returned by get for absent keys and by put when no prior value existed; equals does not
     * compare it.
     */
    public char defaultValue = '\0';

    /**
     * Number of high bits dropped from the 64-bit product in hash: 64 minus log2 of the table
     * length, so a hash always falls in [0, length).
     */
    protected int shift;
    /**
     * Table length minus one, used to wrap probing from the last slot back to slot 0.
     */
    protected int mask;
    /**
     * Value of size at which put doubles the table: table length times loadFactor, truncated.
     */
    protected int threshold;
    /**
     * Count of entries, including the '\0' key when present.
     */
    protected int size;
    protected float loadFactor;
    protected boolean hasNullKey;
    protected char nullValue;
    protected char[] keys, values;

    public CharHashMap() {
        this(51, 0.8F);
    }

    public CharHashMap(int capacity) {
        this(capacity, 0.8F);
    }

    public CharHashMap(int capacity, float loadFactor) {
        if (loadFactor <= 0 || loadFactor > 1) {
            throw new IllegalArgumentException(
                "loadFactor must be > 0 and <= 1: " + loadFactor);
        }
        this.loadFactor = loadFactor;
        // With the defaults, 51 / 0.8 = 63.75 rounds up to 64, already a power of two. So the
        // table has 64 slots, threshold (int) 51.2 = 51, mask 63 and shift 58.
        int tempCapacity = tableSizeFor(capacity, loadFactor);
        this.threshold = (int) ((float) tempCapacity * loadFactor);

        this.mask = tempCapacity - 1;
        this.shift = Long.numberOfLeadingZeros(tempCapacity - 1);
        this.keys = new char[tempCapacity];
        this.values = new char[tempCapacity];
    }

    public CharHashMap(CharHashMap map) {
        // The table length, mask, shift and threshold are then taken from map, so the copied
        // arrays and the probe positions line up.
        this((int) (map.keys.length * map.loadFactor), map.loadFactor);
        this.keys = new char[map.keys.length];
        this.values = new char[map.values.length];
        this.mask = map.mask;
        this.shift = map.shift;
        this.threshold = map.threshold;
        System.arraycopy(map.keys, 0, this.keys, 0, map.keys.length);
        System.arraycopy(map.values, 0, this.values, 0, map.values.length);
        this.size = map.size;
        this.defaultValue = map.defaultValue;
        this.hasNullKey = map.hasNullKey;
        this.nullValue = map.nullValue;
    }

    public CharHashMap(char[] keys, char[] values) {
        // Sized for the shorter array; putAll also ignores the extra elements of the longer one.
        this(Math.min(keys.length, values.length));
        putAll(keys, values);
    }

    /**
     * Used only by rehash. Its keys come from a table that held each one once and never holds
     * '\0', so no equality check is needed and the first empty slot is taken.
     */
    private void putUnchecked(char k, char v) {
        char[] keyArr = this.keys;
        int i = hash(k);
        while (keyArr[i] != 0) {
            i = (i + 1) & mask;
        }
        keyArr[i] = k;
        this.values[i] = v;
    }

    static int tableSizeFor(int capacity, float loadFactor) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity must be >= 0: " + capacity);
        }
        // Asks for at least 2 slots, and for enough slots that capacity entries stay within the
        // load factor.
        int n = Math.max(2, (int) Math.ceil(capacity / loadFactor));
        // next power of two
        n = 1 << -Integer.numberOfLeadingZeros(n - 1);
        // Rejects tables beyond 2^30 slots, and the negative value produced when the shift reaches
        // bit 31.
        if (n > (1 << 30) || n < 0) {
            throw new IllegalArgumentException("The required capacity is too large: " + capacity);
        }
        return n;
    }

    /**
     * Goes through the copy constructor, so the clone keeps the same table length and slot layout.
     */
    public CharHashMap clone() {
        return new CharHashMap(this);
    }

    public boolean containsKey(char key) {
        // '\0' is the empty-slot marker, so it is never stored in keys.
        if (key == '\0') return hasNullKey;
        return findIndex(key) >= 0;
    }

    public void ensureCapacity(int additionalCapacity) {
        // Compares the table length the grown size needs with the current length; it rehashes only
        // to grow and never shrinks.
        int tableSize = tableSizeFor(size + additionalCapacity, loadFactor);
        if (keys.length < tableSize) rehash(tableSize);
    }

    public char get(char key) {
        if (key == '\0') return hasNullKey ? nullValue : defaultValue;
        int i = findIndex(key);
        return i < 0 ? defaultValue : values[i];
    }

    // Linear probing; returns the slot of the key, or the complement of the free slot where it would go.
    protected int findIndex(char key) {
        // ~idx is negative for every idx >= 0 (~0 is -1), so callers test the sign and apply ~
        // again to get the slot, as put does.
        char[] keyArr = this.keys;
        int idx = hash(key);
        while (true) {
            char cur = keyArr[idx];
            if (cur == 0) {
                return ~idx;
            }
            if (cur == key) {
                return idx;
            }
            idx = (idx + 1) & mask;
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CharHashMap)) return false;

        CharHashMap other = (CharHashMap) obj;
        // Equal sizes, plus every key of this found in other with the same value, mean the key
        // sets match.
        if (other.size != size) return false;

        if (other.hasNullKey != hasNullKey) return false;
        // nullValue is compared even when neither map holds the '\0' key.
        if (other.nullValue != nullValue) return false;

        char[] keyArr = this.keys;
        char[] valArr = this.values;

        for (int i = 0, n = keyArr.length; i < n; i++) {
            char k = keyArr[i];
            if (k != 0) {
                // Uses other's own hash and table, so two maps with different table lengths can
                // still be equal.
                int j = other.findIndex(k);
                if (j < 0 || valArr[i] != other.values[j]) {
                    return false;
                }
            }
        }
        return true;
    }

    // Multiplies by the golden-ratio constant and keeps the top bits.
    protected int hash(char k) {
        // The char widens to long and the product wraps mod 2^64; the unsigned shift keeps the top
        // 64 - shift bits, giving an index below the table length.
        return (int) ((k * 0x9E3779B97F4A7C15L) >>> shift);
    }

    public char put(char key, char value) {
        if (key == '\0') {
            char ov = defaultValue;
            if (hasNullKey) {
                ov = nullValue;
            } else {
                // Only a newly added '\0' key grows size, and it never triggers rehash because it
                // takes no slot.
                ++size;
            }
            hasNullKey = true;
            nullValue = value;
            return ov;
        }
        int i = findIndex(key);
        if (i >= 0) { // Existing key was found.
            char[] valArr = this.values;
            char ov = valArr[i];
            valArr[i] = value;
            return ov;
        } else {
            i = ~i;
            char[] keyArr = keys;
            keyArr[i] = key;
            values[i] = value;
            // size counts the new entry before the test. With the default 64 slots, the entry that
            // brings size to 51 doubles the table to 128.
            if (++size >= threshold) {
                rehash(keyArr.length << 1);
            }
            return defaultValue;
        }
    }

    public void putRange(char[] keys, int keyOffset, char[] values, int valueOffset, int length) {
        // Copies at most as many pairs as both arrays hold past their offsets. ensureCapacity
        // grows the table once up front, so put does not double it repeatedly.
        int count = Math.min(length, Math.min(keys.length - keyOffset, values.length - valueOffset));
        ensureCapacity(count);
        for (int i = 0; i < count; ++i, ++keyOffset, ++valueOffset) {
            put(keys[keyOffset], values[valueOffset]);
        }
    }

    public int hashCode() {
        // Entries are summed, so slot order does not matter. For example, a map holding only 'a'
        // -> 'b' gives 1 + 97 * 31 + 98 = 3106.
        int h = hasNullKey ? nullValue + size : size;
        char[] keyArr = keys;
        char[] valArr = values;
        for (int i = 0, n = keyArr.length; i < n; i++) {
            char key = keyArr[i];
            if (key != 0) {
                h += key * 31 + valArr[i];
            }
        }
        return h;
    }

    public void putAll(char[] keys, char[] values) {
        putRange(keys, 0, values, 0, Math.min(keys.length, values.length));
    }

    protected void rehash(int newCapacity) {
        int oldCapacity = keys.length;
        // mask and shift must be set before reinserting, since hash reads shift and probing reads
        // mask.
        threshold = (int) ((float) newCapacity * loadFactor);
        mask = newCapacity - 1;
        shift = Long.numberOfLeadingZeros(newCapacity - 1);

        char[] oldKeys = keys;
        char[] oldVals = values;
        keys = new char[newCapacity];
        values = new char[newCapacity];

        if (size > 0) {
            for (int i = 0; i < oldCapacity; i++) {
                char key = oldKeys[i];
                if (key != 0) {
                    putUnchecked(key, oldVals[i]);
                }
            }
        }
    }

    protected String appendEntries(String separator, boolean brackets) {
        // Entries print as key=value, with chars appended as characters; the '\0' key prints as
        // "0".
        if (size == 0) return brackets ? "{}" : "";
        StringBuilder buffer = new StringBuilder(32);
        if (brackets) buffer.append('{');
        if (hasNullKey) {
            buffer.append("0=");
            buffer.append(nullValue);
            // A separator follows the '\0' entry only when more entries come after it.
            if (size > 1) buffer.append(separator);
        }
        char[] keyArr = keys;
        char[] valArr = values;
        int i = keyArr.length;
        // Scans from the last slot down. The first entry found goes in without a separator, and
        // the second loop continues below it, putting the separator before each later entry.
        while (i-- > 0) {
            if (keyArr[i] != 0) {
                buffer.append(keyArr[i]).append('=').append(valArr[i]);
                break;
            }
        }
        while (i-- > 0) {
            char key = keyArr[i];
            if (key == 0) continue;
            buffer.append(separator).append(key).append('=').append(valArr[i]);
        }
        if (brackets) buffer.append('}');
        return buffer.toString();
    }

    public String toString() {
        return appendEntries(", ", true);
    }
}
