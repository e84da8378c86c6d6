/*
 * Null-tolerant map and collection helpers: the two emptiness checks treat null as empty, and
 * forEachEntry hands each map entry to a two-argument callback.
 */
package com.evnofen.aimusic.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {
    /**
     * Does nothing when the map is null or empty or the consumer is null; entries arrive in the
     * map's own iteration order.
     */
    public static <K, V> void forEachEntry(Map<K, V> map, KeyValueConsumer<K, V> consumer) {
        if (!isMapEmpty(map) && consumer != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                consumer.accept(entry.getKey(), entry.getValue());
            }
        }
    }

    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public interface KeyValueConsumer<K, V> {
        void accept(K key, V value);
    }
}
