/*
 * Maps long keys to objects using two parallel arrays kept sorted by key, so lookups use binary
 * search instead of boxing keys into a hash map. A slot whose value is the DELETED marker counts
 * as empty. The garbage flag tells size, keyAt and valueAt to compact the arrays first, so that
 * their indexes skip such slots. put reuses a DELETED slot at the insertion point, compacts when
 * the arrays are full and garbage is present, and otherwise grows the arrays through
 * idealArraySize.
 */
package com.ralrilin.privacy;

public final class LongSparseArray<E> implements Cloneable {
    /**
     * Shared marker object compared by identity; get returns null for a key whose value is this
     * marker.
     */
    public static final Object DELETED = new Object();
    public boolean garbage = false;

    public long[] keys;
    public Object[] values;
    /**
     * Number of used slots at the front of both arrays. This count may still include DELETED slots
     * until gc runs.
     */
    public int size;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        // A capacity of 0 uses shared empty arrays, so the first put grows them, because size 0 is
        // not below length 0.
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_LONGS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            int capacity = ContainerHelpers.idealArraySize(initialCapacity);
            this.keys = new long[capacity];
            this.values = new Object[capacity];
        }
        this.size = 0;
    }

    @SuppressWarnings("unchecked")
    private LongSparseArray<E> copyArrays() {
        LongSparseArray<E> clone = null;
        try {
            // super.clone copies the fields. The arrays are cloned so that puts on the copy do not
            // write into this map, while the stored values themselves are shared.
            clone = (LongSparseArray<E>) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return clone;
    }

    private void gc() {
        // Moves every non-DELETED entry down over the gaps while keeping key order. For keys
        // [1,3,5] with values [a, DELETED, c], the result is keys [1,5], values [a, c] and size 2.
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // The vacated value slot is nulled so the moved object is not referenced from
                    // two slots.
                    values[i] = null;
                }
                o++;
            }
        }
        garbage = false;
        size = o;
    }

    public int size() {
        if (garbage) {
            gc();
        }
        return size;
    }

    public long keyAt(int index) {
        if (garbage) {
            gc();
        }
        return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E get(long key) {
        // get does not run gc. binarySearch over the first size keys returns the index or a
        // negative value, and either a miss or a DELETED slot yields null.
        int i = ContainerHelpers.binarySearch(keys, size, key);
        return i < 0 ? null : values[i] == DELETED ? null : (E) values[i];
    }

    @SuppressWarnings("unchecked")
    public void put(long key, E value) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i turns the negative search result back into the insertion point. For keys [2, 8]
            // and key 5, the search gives ~1, so i is 1 and 8 shifts to index 2.
            i = ~i;

            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacting may free space but moves entries, so the insertion point is searched
            // again before growing.
            if (garbage && size >= keys.length) {
                gc();
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int capacity = ContainerHelpers.idealArraySize(size + 1);
                long[] newKeys = new long[capacity];
                Object[] newValues = new Object[capacity];
                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                System.arraycopy(values, 0, newValues, 0, values.length);
                keys = newKeys;
                values = newValues;
            }

            // Entries from i onward move one slot right to open index i; nothing moves when
            // inserting at the end.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }
        return (E) values[index];
    }

    public void clear() {
        // Only the values are nulled. The keys stay in the array but lie beyond size, so searches
        // no longer see them.
        int values = this.size;
        Object[] valueData = this.values;
        for (int i = 0; i < values; i++) {
            valueData[i] = null;
        }
        size = 0;
        this.garbage = false;
    }

    @Override
    public Object clone() {
        return copyArrays();
    }

    @Override
    public String toString() {
        // size() runs gc first, so the loop below reads a compacted array and an accurate size.
        if (this.size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = this.keyAt(i);
            buffer.append(key);
            buffer.append('=');
            @SuppressWarnings("unchecked") Object value = this.valueAt(i);
            // A map that contains itself prints "(this Map)" instead of recursing.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
