package unnamed;

/**
 * Int-keyed map on parallel arrays, with keys ascending in 0..size-1. remove only marks a slot
 * DELETED, and gc() compacts later. Index-based accessors run gc first, so indexes count live
 * entries only.
 */
public final class SparseArrayMap<E> implements Cloneable {
    // Marcador especial para indicar que una entrada ha sido eliminada
    public static final Object DELETED = new Object();

    public int[] keys; // Arreglo de claves (ordenado)
    public Object[] values; // Arreglo de valores asociados

    public int size; // Cantidad de elementos válidos
    public boolean gcPending = false; // Indica si hay entradas eliminadas sin limpiar

    // Constructor por defecto con capacidad inicial de 10
    public SparseArrayMap() {
        this(10);
    }

    // Constructor con capacidad personalizada
    public SparseArrayMap(int initialCapacity) {
        if (initialCapacity == 0) {
            // Usa arreglos vacíos compartidos si la capacidad es 0
            this.keys = ByteUtils.EMPTY_INTS;
            this.values = ByteUtils.EMPTY_OBJECTS;
        } else {
            // Ajusta la capacidad inicial
            initialCapacity = ByteUtils.idealArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
        this.size = 0;
    }

    /**
     * Inserta una clave y su valor. Usa un algoritmo optimizado si la clave es mayor a la última.
     */
    public final void put(int key, E value) {
        // Appending a key above the current maximum skips the binary search.
        if (size == 0 || key > keys[size - 1]) {
            // Inserción rápida al final del arreglo
            if (gcPending && size >= keys.length) {
                gc(); // Limpia entradas eliminadas si es necesario
            }

            // Expande el arreglo si está lleno
            if (size >= keys.length) {
                // The arrays grow to idealArraySize(size + 1), and the old arrays are copied in
                // full.
                int n = ByteUtils.idealArraySize(size + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }

            keys[size] = key;
            values[size] = value;
            ++size;
            return;
        }

        // En caso general, usa búsqueda binaria y subarray copy
        this.insert(key, value);
    }

    /**
     * Crea una copia superficial del contenedor.
     */
    @Override
    public final SparseArrayMap<E> clone() {
        try {
            SparseArrayMap clone = (SparseArrayMap) super.clone();
            // The arrays are copied so the clone's layout is independent of this map. The stored
            // values themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Limpia entradas eliminadas, compacta el arreglo y actualiza el tamaño.
     */
    public final void gc() {
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; ++i) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so the moved value is not held twice.
                    values[i] = null;
                }
                ++o;
            }
        }

        this.gcPending = false;
        this.size = o;
    }

    /**
     * Busca el valor asociado a una clave. Si no se encuentra o está eliminado, retorna valueIfKeyNotFound.
     */
    public final E get(int key, E valueIfKeyNotFound) {
        // The search covers only 0..size-1 without compacting. A DELETED slot counts as absent,
        // since deleted keys keep their sorted place.
        int i = ByteUtils.binarySearch(this.keys, this.size, key);
        if (i >= 0 && this.values[i] != DELETED) {
            return (E) values[i];
        } else {
            return valueIfKeyNotFound;
        }
    }

    /**
     * Devuelve la clave en el índice especificado.
     */
    public final int keyAt(int index) {
        if (gcPending) gc();
        return keys[index];
    }

    /**
     * Inserta una clave y valor. Si ya existe, reemplaza el valor.
     */
    public final void insert(int key, E value) {
        int i = ByteUtils.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i is the insertion point; a result of -3 means index 2.
            int idx = ~i;
            // A DELETED slot at the insertion point is reused in place. Order holds because the
            // new key is smaller than the key it replaces.
            if (idx < this.size && values[idx] == DELETED) {
                keys[idx] = key;
                values[idx] = value;
                return;
            }

            if (gcPending && this.size >= keys.length) {
                gc();
                // gc shifts the entries, so the insertion point is searched again.
                idx = ~ByteUtils.binarySearch(keys, size, key);
            }

            if (this.size >= keys.length) {
                int n = ByteUtils.idealArraySize(size + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail up one slot to open idx.
            if (this.size - idx != 0) {
                System.arraycopy(keys, idx, keys, idx + 1, size - idx);
                System.arraycopy(values, idx, values, idx + 1, size - idx);
            }

            keys[idx] = key;
            values[idx] = value;
            ++size;
        }
    }

    /**
     * Marca una clave como eliminada. La entrada no se compacta hasta que se ejecute gc().
     */
    public final void remove(int key) {
        int i = ByteUtils.binarySearch(keys, size, key);
        if (i >= 0 && values[i] != DELETED) {
            // The key stays in place so ordering and searches still work until gc runs.
            values[i] = DELETED;
            gcPending = true;
        }
    }

    /**
     * Devuelve el número válido de elementos (ignora entradas eliminadas).
     */
    public final int size() {
        if (gcPending) {
            gc();
        }
        return this.size;
    }

    /**
     * Devuelve el valor asociado al índice especificado.
     */
    public final E valueAt(int index) {
        if (gcPending) {
            gc();
        }
        return (E) values[index];
    }

    /**
     * Devuelve una representación en formato String del mapa.
     */
    @Override
    public final String toString() {
        // size() compacts first, so the loop indexes match what keyAt and valueAt see.
        if (size() <= 0) return "{}";

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');

        for (int i = 0; i < size; ++i) {
            if (i > 0) buffer.append(", ");
            buffer.append(keyAt(i));
            buffer.append('=');
            E value = valueAt(i);
            // A map that contains itself is printed as a label, which avoids endless recursion.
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
