/*
 * Supplies Collection views over a map-like store that keeps its keys and values at integer
 * indexes, so the store only has to implement the col* primitives. KeySetView, ValuesView and
 * EntrySetView read and change the store through those primitives, so a change made through a view
 * lands in the store directly. Column 0 means keys and column 1 means values throughout. Iteration
 * walks indexes 0 to size minus 1. The iterators assume that removing at an index shifts later
 * entries down one place, and they step their cursor back to match.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Objects;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class MapCollections<K, V> {
    public MapCollections<K, V>.EntrySetView entrySetView;

    public MapCollections<K, V>.KeySetView keySetView;

    public MapCollections<K, V>.ValuesView valuesView;

    final public class ValuesView implements Collection<V> {
        /**
         * A value view has no key to store with, so both add methods throw
         * UnsupportedOperationException.
         */
        public final boolean add(V object) {
            throw new UnsupportedOperationException();
        }

        public final boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        public final void clear() {
            MapCollections.this.colClear();
        }

        public final boolean contains(Object object) {
            // Membership is decided by colIndexOfValue, where a negative index means not found, so
            // the subclass must return a negative value for absent values.
            return MapCollections.this.colIndexOfValue(object) >= 0;
        }

        public final boolean containsAll(Collection<?> collection) {
            for (Object e : collection) {
                if (!contains(e)) {
                    return false;
                }
            }
            return true;
        }

        public final boolean isEmpty() {
            return MapCollections.this.colGetSize() == 0;
        }

        public final Iterator<V> iterator() {
            return new ArrayIterator<V>(1);
        }

        public final boolean remove(Object object) {
            int index = MapCollections.this.colIndexOfValue(object);
            if (index >= 0) {
                MapCollections.this.colRemoveAt(index);
                return true;
            }
            return false;
        }

        /**
         * Scans by index; after a removal at i the later values move down, so i and N are both
         * decremented and the same slot is checked again. For example, removing a and b from
         * [a,b,c]: at i=0, a is removed, b moves to slot 0 and is checked and removed in turn,
         * leaving [c] with N=1.
         */
        public final boolean removeAll(Collection<?> collection) {
            int N = MapCollections.this.colGetSize();
            boolean changed = false;
            for (int i = 0; i < N; i++) {
                Object cur = MapCollections.this.colGetEntry(i, 1);
                if (collection.contains(cur)) {
                    MapCollections.this.colRemoveAt(i);
                    i--;
                    N--;
                    changed = true;
                }
            }
            return changed;
        }

        /**
         * Works like removeAll but removes every value the collection does not contain, using the
         * same step-back so that no shifted entry is skipped.
         */
        public final boolean retainAll(Collection<?> collection) {
            int N = MapCollections.this.colGetSize();
            boolean changed = false;
            for (int i = 0; i < N; i++) {
                Object cur = MapCollections.this.colGetEntry(i, 1);
                if (!collection.contains(cur)) {
                    MapCollections.this.colRemoveAt(i);
                    i--;
                    N--;
                    changed = true;
                }
            }
            return changed;
        }

        public final int size() {
            return MapCollections.this.colGetSize();
        }

        public final Object[] toArray() {
            int sz = MapCollections.this.colGetSize();
            Object[] result = new Object[sz];
            for (int i = 0; i < sz; i++) {
                result[i] = MapCollections.this.colGetEntry(i, 1);
            }
            return result;
        }

        public final <T> T[] toArray(T[] array) {
            return MapCollections.this.toArrayHelper(array, 1);
        }
    }

    final public class KeySetView implements Set<K> {
        public final boolean add(K object) {
            throw new UnsupportedOperationException();
        }

        public final boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        public final void clear() {
            MapCollections.this.colClear();
        }

        public final boolean contains(Object object) {
            return MapCollections.this.colIndexOfKey(object) >= 0;
        }

        /**
         * Checks keys through the Map returned by colGetMap rather than through colIndexOfKey, so
         * it relies on that map's containsKey.
         */
        public final boolean containsAll(Collection<?> collection) {
            Map<K, V> map = MapCollections.this.colGetMap();
            for (Object key : collection) {
                if (!map.containsKey(key)) {
                    return false;
                }
            }
            return true;
        }

        public final boolean equals(Object object) {
            return MapCollections.eq(this, object);
        }

        /**
         * Sums the key hashes, counting null as 0, which is the java.util.Set hash rule, so equal
         * key sets from other Set implementations hash alike.
         */
        public final int hashCode() {
            int result = 0;
            for (int i = MapCollections.this.colGetSize() - 1; i >= 0; i--) {
                Object key = MapCollections.this.colGetEntry(i, 0);
                result += key == null ? 0 : key.hashCode();
            }
            return result;
        }

        public final boolean isEmpty() {
            return MapCollections.this.colGetSize() == 0;
        }

        public final Iterator<K> iterator() {
            return new ArrayIterator<K>(0);
        }

        public final boolean remove(Object object) {
            int index = MapCollections.this.colIndexOfKey(object);
            if (index >= 0) {
                MapCollections.this.colRemoveAt(index);
                return true;
            }
            return false;
        }

        /**
         * Removes each key through the backing Map and reports a change by comparing sizes; a key
         * absent from the map leaves the size unchanged.
         */
        public final boolean removeAll(Collection<?> collection) {
            Map<K, V> map = MapCollections.this.colGetMap();
            int oldSize = map.size();
            for (Object key : collection) {
                map.remove(key);
            }
            return oldSize != map.size();
        }

        public final boolean retainAll(Collection<?> collection) {
            return MapCollections.retainAllHelper(MapCollections.this.colGetMap(),
                    collection);
        }

        public final int size() {
            return MapCollections.this.colGetSize();
        }

        public final Object[] toArray() {
            int sz = MapCollections.this.colGetSize();
            Object[] result = new Object[sz];
            for (int i = 0; i < sz; i++) {
                result[i] = MapCollections.this.colGetEntry(i, 0);
            }
            return result;
        }

        public final <T> T[] toArray(T[] array) {
            return MapCollections.this.toArrayHelper(array, 0);
        }
    }

    final public class EntrySetView implements Set<Map.Entry<K, V>> {
        public final boolean add(Map.Entry<K, V> object) {
            throw new UnsupportedOperationException();
        }

        /**
         * Inserts every entry through colPut. The result is true only when the size grows, so
         * replacing the values of existing keys returns false even though the store changed.
         */
        public final boolean addAll(Collection<? extends Map.Entry<K, V>> collection) {
            int oldSize = MapCollections.this.colGetSize();
            for (Map.Entry<K, V> entry : collection) {
                MapCollections.this.colPut(entry.getKey(), entry.getValue());
            }
            return oldSize != MapCollections.this.colGetSize();
        }

        public final void clear() {
            MapCollections.this.colClear();
        }

        /**
         * An entry counts as contained only when its key is found and the stored value equals the
         * entry's value; Objects.equals treats two nulls as equal.
         */
        public final boolean contains(Object object) {
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) object;
            int index = MapCollections.this.colIndexOfKey(e.getKey());
            if (index < 0) {
                return false;
            }
            return Objects.equals(MapCollections.this.colGetEntry(index, 1), e.getValue());
        }

        public final boolean containsAll(Collection<?> collection) {
            for (Object e : collection) {
                if (!contains(e)) {
                    return false;
                }
            }
            return true;
        }

        public final boolean equals(Object object) {
            return MapCollections.eq(this, object);
        }

        /**
         * Each entry contributes its key hash XOR its value hash, summed over all indexes, which
         * matches the java.util.Map.Entry and Set hash rules.
         */
        public final int hashCode() {
            int result = 0;
            for (int i = MapCollections.this.colGetSize() - 1; i >= 0; i--) {
                Object key = MapCollections.this.colGetEntry(i, 0);
                Object value = MapCollections.this.colGetEntry(i, 1);
                result += (key == null ? 0 : key.hashCode())
                        ^ (value == null ? 0 : value.hashCode());
            }
            return result;
        }

        public final boolean isEmpty() {
            return MapCollections.this.colGetSize() == 0;
        }

        @SuppressWarnings("unchecked")
        public final Iterator<Map.Entry<K, V>> iterator() {
            return new MapEntryIterator();
        }

        /**
         * In this view, entry removal, bulk removal and array conversion all throw
         * UnsupportedOperationException, while clear and iterator removal still change the store.
         */
        public final boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }

        public final boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        public final boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        public final int size() {
            return MapCollections.this.colGetSize();
        }

        public final Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public final <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * One reusable object is both the iterator and the entry it returns. Because next advances
     * currentIndex and returns this, an entry read later reflects the iterator's current position,
     * not the position at which it was returned.
     */
    final public class MapEntryIterator implements Iterator, Map.Entry<K, V> {
        public int currentIndex = -1;

        /**
         * True from next until remove; outside that span the entry accessors throw
         * IllegalStateException, which stops any use before the first next or after a removal.
         */
        public boolean entryValid = false;

        /**
         * A snapshot of the last valid index taken at creation; only this iterator's remove lowers
         * it, so the store must not change through other paths while iterating.
         */
        public int lastIndex;

        public MapEntryIterator() {
            this.lastIndex = MapCollections.this.colGetSize() - 1;
        }

        public final boolean equals(Object object) {
            if (!this.entryValid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?,?> e = (Map.Entry<?,?>) object;
            return Objects.equals(e.getKey(),
                    MapCollections.this.colGetEntry(this.currentIndex, 0))
                    && Objects.equals(e.getValue(),
                    MapCollections.this.colGetEntry(this.currentIndex, 1));
        }

        @SuppressWarnings("unchecked")
        public final K getKey() {
            if (!this.entryValid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return (K) MapCollections.this.colGetEntry(this.currentIndex, 0);
        }

        @SuppressWarnings("unchecked")
        public final V getValue() {
            if (!this.entryValid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return (V) MapCollections.this.colGetEntry(this.currentIndex, 1);
        }

        public final boolean hasNext() {
            return this.currentIndex < this.lastIndex;
        }

        public final int hashCode() {
            if (!this.entryValid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            Object key = MapCollections.this.colGetEntry(this.currentIndex, 0);
            Object value = MapCollections.this.colGetEntry(this.currentIndex, 1);
            return (key == null ? 0 : key.hashCode())
                    ^ (value == null ? 0 : value.hashCode());
        }

        public final Object next() {
            if (!this.hasNext()) throw new NoSuchElementException();
            ++this.currentIndex;
            this.entryValid = true;
            return this;
        }

        /**
         * Removes the current entry, then moves currentIndex back so that the entry shifted into
         * that slot is returned next. For example, with 3 entries and the cursor at index 1,
         * removal leaves currentIndex 0 and lastIndex 1, and next then goes to the former third
         * entry.
         */
        public final void remove() {
            if (!this.entryValid) {
                throw new IllegalStateException();
            }
            MapCollections.this.colRemoveAt(this.currentIndex);
            --this.currentIndex;
            --this.lastIndex;
            this.entryValid = false;
        }

        public final V setValue(V object) {
            if (!this.entryValid) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return MapCollections.this.colSetValue(this.currentIndex, object);
        }

        public final String toString() {
            return this.getKey() + "=" + this.getValue();
        }
    }

    /**
     * Walks one column of the store, keys for offset 0 or values for offset 1, using a size
     * captured at construction.
     */
    final public class ArrayIterator<T> implements Iterator<T> {
        public final int colIndex;

        public int index;
        public int size;
        /**
         * Set by next and cleared by remove, so remove is allowed once per next.
         */
        public boolean canRemove = false;

        public ArrayIterator(int offset) {
            this.colIndex = offset;
            this.size = MapCollections.this.colGetSize();
        }

        public final boolean hasNext() {
            return index < size;
        }

        @SuppressWarnings("unchecked")
        public final T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object res = MapCollections.this.colGetEntry(index, colIndex);
            index++;
            canRemove = true;
            return (T) res;
        }

        /**
         * The index is decremented before colRemoveAt so that it points at the element just
         * returned; the element that shifts into that slot is then visited next.
         */
        public final void remove() {
            if (canRemove) {
                index--;
                size--;
                canRemove = false;
                MapCollections.this.colRemoveAt(index);
            } else {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * The number of entries; valid indexes for the other primitives run from 0 to this value minus
     * 1.
     */
    public abstract int colGetSize();

    // j == 0 returns the key at index i, j == 1 the value
    public abstract Object colGetEntry(int i, int j);

    /**
     * Returns the index of the key, or a negative number when the key is absent, since callers
     * treat any value below 0 as not found.
     */
    public abstract int colIndexOfKey(Object k);

    public abstract int colIndexOfValue(Object v);

    public abstract Map<K, V> colGetMap();

    public abstract void colPut(K k, V v);

    /**
     * Replaces the value at index i; whatever it returns is passed straight back from the entry's
     * setValue.
     */
    public abstract V colSetValue(int i, V v);

    public abstract void colRemoveAt(int i);

    public abstract void colClear();

    /**
     * Set equality as java.util.Set defines it: the same size, and every element of the other set
     * contained here. A NullPointerException or ClassCastException from the containment checks
     * counts as not equal.
     */
    public static <T> boolean eq(Set<T> set, Object object) {
        if (set == object) {
            return true;
        } else if (object instanceof Set) {
            Set<?> other = (Set<?>) object;
            try {
                return (set.size() == other.size())
                        && set.containsAll(other);
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the given array when it is large enough; otherwise it allocates one of the same
     * component type with exactly size elements. When the array is longer than the size, the slot
     * right after the last element is set to null. For example, size 2 into an array of length 4
     * fills slots 0 and 1, nulls slot 2 and leaves slot 3 untouched.
     */
    @SuppressWarnings("unchecked")
    public final <T> T[] toArrayHelper(T[] array, int offset) {
        int N = colGetSize();
        if (array.length < N) {
            T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), N);
            array = newArray;
        }
        for (int i = 0; i < N; i++) {
            array[i] = (T) colGetEntry(i, offset);
        }
        if (array.length > N) {
            array[N] = null;
        }
        return array;
    }

    /**
     * Removes, through the key set iterator, every key of the map that the collection does not
     * contain, and reports a change by comparing sizes before and after.
     */
    public static <K, V> boolean retainAllHelper(Map<K, V> map, Collection<?> collection) {
        int oldSize = map.size();
        for (Iterator<K> it = map.keySet().iterator(); it.hasNext(); ) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        return oldSize != map.size();
    }
}
