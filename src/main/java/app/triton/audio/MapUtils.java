/*
 * Builds new mutable HashMaps, either from one key and value or from an alternating key/value
 * argument list.
 */
package app.triton.audio;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    public static <K, V> Map<K, V> singletonMap(K k, V v) {
        Map<K, V> result = new HashMap();
        result.put(k, v);
        return result;
    }

    public static Map<String, String> mapOfPairs(String... kv) {
        // A null or odd-length array throws; ("a","1","b") fails, while ("a","1","a","2") gives
        // {a=2}, because a repeated key keeps its later value.
        if (kv == null || kv.length % 2 != 0) {
            throw new IllegalArgumentException("key and val size is not even number！");
        }
        Map<String, String> result = new HashMap(kv.length / 2);
        for (int i = 0; i < kv.length; i += 2) {
            result.put(kv[i], kv[i + 1]);
        }
        return result;
    }
}
