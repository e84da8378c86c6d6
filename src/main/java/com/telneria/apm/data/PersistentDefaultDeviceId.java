/*
 * Keeps a generated device id under its own preference key through PersistentIdentity, with a
 * serializer whose create makes a random UUID string and whose load and save pass strings through
 * unchanged.
 */
package com.telneria.apm.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * class that wraps a UUID string in a persistent style
 */
public class PersistentDefaultDeviceId extends PersistentIdentity<String> {

    private static final String TAG = "pb." + PersistentDefaultDeviceId.class.getSimpleName();

    public PersistentDefaultDeviceId(Future<SharedPreferences> loadStoredPreferences, Context context) {

        super(
                loadStoredPreferences,
                "telneria.pb.tracker.PersistentDefaultDeviceId",
                new PersistentSerializer<String>() {
                    @Override
                    public String load(String value) {
                        return value;
                    }

                    @Override
                    public String save(String item) {
                        // A null id is replaced by a freshly generated UUID, so each null save
                        // yields a different value rather than null.
                        if (item == null) {
                            return create();
                        }
                        return item;
                    }

                    @Override
                    public String create() {
                        return UUID.randomUUID().toString();
                    }

                });

    }
}
