/*
 * Null-tolerant collection helpers: a null collection or map is treated as empty, and calls given
 * null inputs return an empty result or do nothing instead of throwing.
 */
package app.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static <T> List<T> copyList(List<T> list) {
        // Always a new mutable list, even for null, so callers may change it without touching the
        // source.
        return isCollectionEmpty(list) ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        // Returns null both for an index outside 0..size-1 and for a null element stored at a
        // valid index.
        if (!isCollectionEmpty(list) && index >= 0 && index <= sizeOf(list) - 1) {
            return list.get(index);
        }
        return null;
    }

    public static boolean isCollectionEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <E> List<E> toList(E... array) {
        List<E> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (E e : array) {
            list.add(e);
        }

        return list;
    }

    public static int sizeOf(Collection<?> c) {
        return isCollectionEmpty(c) ? 0 : c.size();
    }

    public static <T> void sortSafely(List<T> list, Comparator<? super T> c) {
        try {
            // Any exception, such as one from an unmodifiable list or from a comparator that
            // breaks its contract, is caught and not rethrown.
            Collections.sort(list, c);
        } catch (Exception e) {
            e.toString();
        }
    }

    public static <E> void forEachValue(SparseArray<E> sparseArray, ItemConsumer<E> consumer) {
        if (sparseArray == null || sparseArray.size() == 0 || consumer == null) {
            return;
        }
        int size = sparseArray.size();
        // Index order, which in a SparseArray is ascending key order.
        for (int i = 0; i < size; i++) {
            E value = sparseArray.valueAt(i);
            consumer.accept(value);
        }
    }

    public interface ItemConsumer<E> {
        void accept(E t);
    }

    public interface EntryConsumer<K, V> {
        void accept(K key, V value);
    }

    public static <K, V> void forEachEntry(Map<K, V> map, EntryConsumer<K, V> consumer) {
        if (isMapEmpty(map) || consumer == null) {
            return;
        }
        // Entries arrive in whatever order the map's own iteration gives.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            K key = entry.getKey();
            V value = entry.getValue();
            consumer.accept(key, value);
        }
    }

}
