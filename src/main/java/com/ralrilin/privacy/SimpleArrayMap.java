/*
 * Exposes the array-backed map storage of ArrayMapBase through the java.util.Map interface. The
 * MapCollections adapter is created lazily and turns index-based callbacks into reads and writes
 * of that storage. This way the entry-set, key-set and values views act on the map itself. putAll
 * grows the arrays once, for the combined size, before it inserts the entries one by one.
 */
package com.ralrilin.privacy;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public class SimpleArrayMap<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {

    /**
     * Created on the first view request and then reused, so entrySet, keySet and values all share
     * one adapter.
     */
    MapCollections<K, V> collections;

    /**
     * Create a new empty SimpleArrayMap.
     */
    public SimpleArrayMap() {
        super();
    }

    /**
     * Create a new SimpleArrayMap with a given initial capacity.
     */
    public SimpleArrayMap(int capacity) {
        super(capacity);
    }

    private MapCollections<K, V> getCollections() {
        if (collections == null) {
            collections = new MapCollections<K, V>() {
                @Override
                protected final int colGetSize() {
                    return SimpleArrayMap.this.size;
                }

                @Override
                protected final int colIndexOfKey(Object key) {
                    return SimpleArrayMap.this.indexOfKey(key);
                }

                @Override
                protected final int colIndexOfValue(Object value) {
                    return SimpleArrayMap.this.indexOfValue(value);
                }

                @Override
                protected final Object colGetEntry(int index, int offset) {
                    // Keys and values are stored as pairs in one array: entry i keeps its key at
                    // 2i and its value at 2i+1, so index 2 with offset 1 reads slot 5.
                    return SimpleArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected final Map<K, V> colGetMap() {
                    return SimpleArrayMap.this;
                }

                @Override
                protected final void colPut(K key, V value) {
                    SimpleArrayMap.this.put(key, value);
                }

                @Override
                protected final V colSetValue(int index, V value) {
                    ArrayMapBase<K, V> p = SimpleArrayMap.this;
                    // Overwrites only the value slot and leaves the hashes alone, because the key
                    // and its position do not change.
                    int offset = (index << 1) + 1;
                    Object old = p.array[offset];
                    p.array[offset] = value;
                    return (V) old;
                }

                @Override
                protected final void colRemoveAt(int index) {
                    SimpleArrayMap.this.removeAt(index);
                }

                @Override
                protected final void colClear() {
                    SimpleArrayMap.this.clear();
                }
            };
        }
        return collections;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        MapCollections<K, V> mapCollections = getCollections();
        if (mapCollections.entrySet == null) {
            // The view is cached on the adapter, so later calls return the same object.
            mapCollections.entrySet = mapCollections.new EntrySet();
        }
        return mapCollections.entrySet;
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // N is the size if no keys overlap: 3 existing plus 4 incoming reserves room for 7.
        // Duplicate keys just leave spare capacity.
        final int N = size + map.size();
        final int osize = size;
        if (hashes.length < N) {
            int[] ohashes = hashes;
            Object[] oarray = array;
            super.allocArrays(N);
            if (size > 0) {
                // Only the first osize hashes and the first 2*osize array slots hold live entries,
                // so only those are copied.
                System.arraycopy(ohashes, 0, hashes, 0, osize);
                System.arraycopy(oarray, 0, array, 0, osize << 1);
            }
            // The old arrays are passed to freeArrays along with their old size.
            ArrayMapBase.freeArrays(ohashes, oarray, osize);
        }
        // A size change during the resize means the map was modified concurrently, so the insert
        // stops with ConcurrentModificationException.
        if (size != osize) {
            throw new ConcurrentModificationException();
        }
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            // Each entry goes through put, so an existing key gets its value replaced instead of
            // being added twice.
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        MapCollections<K, V> mapCollections = getCollections();
        if (mapCollections.values == null) {
            mapCollections.values = mapCollections.new ValuesCollection();
        }
        return mapCollections.values;
    }
}
