package app.ads2;

/** An ordered or unordered list of floats. This implementation uses arrays to store the elements.
 * <p>
 * Use {@link #ordered} to indicate if the order matters. That is, whether {@code {1,2}.equals({2,1})} is true. */
public class FloatArrayList {

	/** The elements in this list. Make sure to ensure {@link #size} before accessing directly. */
	public float[] items;

	/**
	 * The number of elements in this list.
	 */
	public int size;

	/** Whether to return the items in the order they were added, or to potentially be faster deleting elements by changing order. */
	public boolean ordered;

	/** Constructs a new array with a size of 16 and {@link #ordered} true. */
	public FloatArrayList () {
		this(true, 16);
	}

	/** Constructs a new array with a size of capacity and {@link #ordered} true. */
	public FloatArrayList (int capacity) {
		this(true, capacity);
	}

	/** Constructs a new array with the specified size and ordered setting.
	 * @param ordered whether order matters. */
	public FloatArrayList (boolean ordered, int capacity) {
		this.ordered = ordered;
		// Capacity 0 is allowed; the first add then grows the array to 8.
		items = new float[capacity];
	}

	/**
	 * Adds the given item to this array. This array may have to be resized.
	 *
	 * @param number The item to add.
	 */
	public void add (float number) {
		float[] items = this.items;
		// Grows only when full, to 1.75 times the size but at least 8, e.g. 16 -> 28, 0 -> 8. The
		// local is reassigned because resize returns the new array.
		if (size == items.length) items = resize(Math.max(8, (int)(size * 1.75f)));
		items[size++] = number;
	}

	/**
	 * Adds all items in the given array to this array. This array may have to be resized.
	 *
	 * @param array The array to take the elements from.
	 * @see #addArray(float[], int, int)
	 */
	public void addAll (FloatArrayList array) {
		addArray(array.items, 0, array.size);
	}

	/** Adds the given elements in the given array to this array. This array may have to be resized.
	 * @see #addAll(FloatArrayList)
	 * @see #addArray(float[], int, int)
	 */
	public void addSlice (FloatArrayList array, int offset, int length) {
		// Only the upper bound is checked here; a negative offset or length is rejected by
		// System.arraycopy.
		if (offset + length > array.size)
			throw new IllegalArgumentException("offset + length must be <= size: " + offset + " + " + length + " <= " + array.size);
		addArray(array.items, offset, length);
	}

	/** Adds the given elements in the given array to this array. This array may have to be resized.
	 * @see #addAll(FloatArrayList)
	 * @see #addSlice(FloatArrayList, int, int) */
	public void addArray (float[] array, int offset, int length) {
		float[] items = this.items;
		int sizeNeeded = size + length;
		// New capacity covers the request, is at least 8 and at least 1.75 times size. For
		// example, size 10, length 3 and capacity 12 give max(13, 17) = 17.
		if (sizeNeeded > items.length) items = resize(Math.max(Math.max(8, sizeNeeded), (int)(size * 1.75f)));
		System.arraycopy(array, offset, items, size, length);
		// Size changes only after the copy, so a copy that throws leaves size as it was.
		size += length;
	}

	/** Sets the number of elements in the list to 0. This does not change the number of elements the backing array can store before
	 * resizing. */
	public void clear () {
		// Old values stay in items and show again if setSize later grows the list.
		size = 0;
	}

	@Override
	public boolean equals (Object object) {
		if (object == this) return true;
		// An unordered list equals only itself, which matches the identity hash in hashCode.
		if (!ordered) return false;
		if (!(object instanceof FloatArrayList)) return false;
		FloatArrayList array = (FloatArrayList)object;
		if (!array.ordered) return false;
		int n = size;
		if (n != array.size) return false;
		float[] items1 = this.items;
		float[] items2 = array.items;
		// Float != means a list holding NaN never equals a copy of itself, while 0.0f and -0.0f
		// compare equal.
		for (int i = 0; i < n; i++)
			if (items1[i] != items2[i]) return false;
		return true;
	}

	/** Increases the size of backing array to acommodate the specified number of additional items. Useful before adding many items
	 * to avoid multiple backing array resizes.
	 *
	 * @return {@link #items} for convenience. */
	public float[] ensureCapacity (int additionalCapacity) {
		if (additionalCapacity < 0) throw new IllegalArgumentException("additionalCapacity must be >= 0: " + additionalCapacity);
		int sizeNeeded = size + additionalCapacity;
		// resize stores the new array in this.items, so the return below sees it.
		if (sizeNeeded > items.length) resize(Math.max(Math.max(8, sizeNeeded), (int)(size * 1.75f)));
		return items;
	}

	/**
	 * Returns the first element. Throws if the list is empty.
	 */
	public float first () {
		if (size == 0) throw new IllegalStateException("Array is empty.");
		return items[0];
	}

	/**
	 * Returns the element at {@code index}.
	 */
	public float get (int index) {
		// Negative indexes are not checked here; the array access throws for them.
		if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
		return items[index];
	}

	@Override
	public int hashCode () {
		// Unordered lists use the identity hash to match equals.
		if (!ordered) return super.hashCode();
		float[] items = this.items;
		int h = 1;
		// Only the first size items are hashed; slots beyond size never affect the result.
		for (int i = 0, n = size; i < n; i++)
			h = h * 31 + NumberBits.hash(items[i]);
		return h;
	}

	/** Returns true if this list has one or more items. */
	public boolean notEmpty () {
		return size > 0;
	}

	/** Removes from this list all of the elements whose index is between {@code start} and {@code end}, both inclusive.
	 *
	 * @param start The first element to be removed.
	 * @param end The last element to be removed. */
	public void removeRange (int start, int end) {
		int n = size;
		if (end >= n) throw new IndexOutOfBoundsException("end can't be >= size: " + end + " >= " + size);
		if (start > end) throw new IndexOutOfBoundsException("start can't be > end: " + start + " > " + end);
		// For n = 10, start = 2 and end = 4: count = 3 and lastIndex = 7.
		int count = end - start + 1, lastIndex = n - count;
		if (ordered)
			System.arraycopy(items, start + count, items, start, n - (start + count));
		else {
			// Fills the gap from the end instead, changing order. In the example, i = max(7, 5) =
			// 7, so only items[7..10) move into [2..5). If the range reaches the tail, i = end + 1
			// and fewer or no items move.
			int i = Math.max(lastIndex, end + 1);
			System.arraycopy(items, i, items, start, n - i);
		}
		size = n - count;
	}

	protected float[] resize (int newSize) {
		float[] newItems = new float[newSize];
		float[] items = this.items;
		// Copies at most size items; size itself is left unchanged, so shrinking below size is up
		// to the caller.
		System.arraycopy(items, 0, newItems, 0, Math.min(size, newItems.length));
		this.items = newItems;
		return newItems;
	}

	/** Sets the array size. Values beyond the previous size are whatever the backing array holds.
	 * @return {@link #items} for convenience. */
	public float[] setSize (int newSize) {
		if (newSize < 0) throw new IllegalArgumentException("newSize must be >= 0: " + newSize);
		// Grows to exactly max(8, newSize) with no 1.75 factor. Slots in a new array are 0;
		// without a resize, stale values remain.
		if (newSize > items.length) resize(Math.max(8, newSize));
		size = newSize;
		return items;
	}

	/** Creates a new array containing the elements in this array. */
	public float[] toArray () {
		float[] array = new float[size];
		System.arraycopy(items, 0, array, 0, size);
		return array;
	}

	/** Reduces the size of the list to the given size, if it is currently larger. The backing array is not changed. */
	public void truncate (int newSize) {
		// Never grows the list.
		if (size > newSize) size = newSize;
	}

	@Override
	public String toString () {
		// An empty list prints as "[]".
		if (size == 0) return "[]";
		float[] items = this.items;
		TextBuilder buffer = new TextBuilder(32);
		buffer.append('[');
		buffer.append(items[0]);
		for (int i = 1; i < size; i++) {
			buffer.append(", ");
			buffer.append(items[i]);
		}
		buffer.append(']');
		return buffer.toString();
	}
}
