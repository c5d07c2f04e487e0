/*
 * Map built on BaseArrayMap's storage: a hashes array plus one array holding each key at slot 2i
 * and its value at slot 2i+1, as the index arithmetic below shows. The copy constructor and putAll
 * fill it either by raw array copying or through put. getCollections lazily creates a single
 * CollectionsBase adapter that turns index-based callbacks into calls on this map. entrySet,
 * keySet and values cache their views inside that shared adapter, so repeated calls return the
 * same view object.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a {@link Map} backed by arrays.
 */
public final class IndexedArrayMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {
    /**
     * Null until getCollections first runs; after that it holds the one adapter whose cached views
     * back entrySet, keySet and values.
     */
    public CollectionsBase<K, V> mCollections;

    /**
     * Create a new empty map.
     */
    public IndexedArrayMap() {
        super();
    }

    /**
     * Create a new map with a given initial capacity.
     */
    public IndexedArrayMap(int capacity) {
        super(capacity);
    }

    /**
     * Create a new map with the mappings from the given map.
     */
    public IndexedArrayMap(BaseArrayMap map) {
        super();
        if (map != null) {
            final int size = map.count;
            // Reserves room for the source's entries up front, so the bulk copy below fits in the
            // arrays.
            ensureCapacity(count + size);
            // With no existing entries, the hashes and interleaved key/value arrays are copied
            // directly; the key/value array needs size<<1 slots, e.g. 3 entries take 6 slots,
            // indices 0 to 5.
            if (count == 0) {
                if (size > 0) {
                    System.arraycopy(map.hashes, 0, hashes, 0, size);
                    System.arraycopy(map.array, 0, array, 0, size<<1);
                    count = size;
                }
            } else {
                // With existing entries, each mapping goes through put so keys already present are
                // replaced, not duplicated.
                for (int i = 0; i < size; i++) {
                    put((K) map.keyAt(i), (V) map.valueAt(i));
                }
            }
        }
    }

    /**
     * Add the mappings in <var>map</var> to this map.
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Capacity is reserved once for the worst case; keys that are already present overwrite
        // entries, so the final count can end up below the reserved size.
        ensureCapacity(count + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Builds the adapter on first use and reuses it afterwards; every collection view below goes
     * through this instance.
     */
    public CollectionsBase<K, V> getCollections() {
        if (mCollections == null) {
            mCollections = new CollectionsBase<K, V>() {
                @Override public int colGetSize() {
                    return IndexedArrayMap.this.count;
                }

                // offset 0 selects the key and 1 the value, e.g. index 2 with offset 1 reads
                // array[5].
                @Override public Object colGetEntry(int index, int offset) {
                    return IndexedArrayMap.this.array[(index<<1) + offset];
                }

                @Override public int colIndexOfKey(Object key) {
                    return IndexedArrayMap.this.indexOfKey(key);
                }

                @Override public int colIndexOfValue(Object value) {
                    return IndexedArrayMap.this.indexOfValue(value);
                }

                @Override public Map<K, V> colGetMap() {
                    return IndexedArrayMap.this;
                }

                @Override public void colPut(K key, V value) {
                    IndexedArrayMap.this.put(key, value);
                }

                // Writes only the value slot; the key and its hash stay as they are, so the entry
                // keeps its position.
                @Override public V colSetValue(int index, V value) {
                    int valueIndex = (index << 1) + 1;
                    Object oldValue = IndexedArrayMap.this.array[valueIndex];
                    IndexedArrayMap.this.array[valueIndex] = value;
                    return (V) oldValue;
                }

                @Override public void colRemoveAt(int index) {
                    IndexedArrayMap.this.removeAt(index);
                }

                @Override public void colClear() {
                    IndexedArrayMap.this.clear();
                }
            };
        }
        return mCollections;
    }

    /**
     * Returns a {@link java.util.Set} for iterating over the contents of the map.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        CollectionsBase<K, V> collections = getCollections();
        // The entry set is created once and stored on the adapter; later calls return the same
        // object.
        if (collections.entrySet == null) {
            collections.entrySet = collections.new EntrySet();
        }
        return collections.entrySet;
    }

    /**
     * Returns a {@link java.util.Set} for iterating over the keys in the map.
     */
    @Override
    public Set<K> keySet() {
        CollectionsBase<K, V> collections = getCollections();
        // Same lazy caching as entrySet, stored in the adapter's keySet field.
        if (collections.keySet == null) {
            collections.keySet = collections.new KeySet();
        }
        return collections.keySet;
    }

    /**
     * Returns a {@link java.util.Collection} for iterating over the values in the map.
     */
    @Override
    public Collection<V> values() {
        CollectionsBase<K, V> collections = getCollections();
        // Same lazy caching, stored in the adapter's values field.
        if (collections.values == null) {
            collections.values = collections.new ValuesCollection();
        }
        return collections.values;
    }
}
