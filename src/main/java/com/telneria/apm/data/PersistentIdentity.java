/*
 * Lazily loads a value of type T from SharedPreferences under a single key, using a
 * PersistentSerializer to turn the stored string into T and back. The first get reads the
 * preferences. When no string is stored, it creates a fresh value and commits it, so later
 * launches load that same value. Both methods are synchronized on the instance.
 */
package com.telneria.apm.data;

import android.content.SharedPreferences;

import com.telneria.apm.log.SEPBLog;

import java.util.concurrent.Future;

/**
 * 保存在 SharedPreferences 中的标识，首次读取时创建
 */
public class PersistentIdentity<T> {
    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;
    private final PersistentSerializer<T> serializer;
    private T item;

    PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey,
                       PersistentSerializer<T> serializer) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
        this.serializer = serializer;
    }

    public synchronized T get() {
        if (item == null) {
            String data = null;
            try {
                // get() on the Future blocks until the preferences have loaded.
                data = loadStoredPreferences.get().getString(persistentKey, null);
            } catch (Exception e) {
                SEPBLog.log(e);
            }
            // A failed read also arrives here with null, so an unreadable store yields a newly
            // created value that overwrites the key.
            if (data == null) {
                commit(serializer.create());
            } else {
                item = serializer.load(data);
            }
        }
        return item;
    }

    public synchronized void commit(T item) {
        // The cached value is updated before the write, so get returns it even if saving fails.
        this.item = item;
        try {
            loadStoredPreferences.get().edit().putString(persistentKey, serializer.save(item)).apply();
        } catch (Exception e) {
            SEPBLog.log(e);
        }
    }
}
