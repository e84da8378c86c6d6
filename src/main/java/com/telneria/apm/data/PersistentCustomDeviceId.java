/*
 * Stores a caller-set device id under its own preference key through PersistentIdentity, with a
 * serializer that passes strings through unchanged and uses a fixed placeholder constant when no
 * id is given.
 */
package com.telneria.apm.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * class that wraps a custom deviceId in a persistent style
 */
public class PersistentCustomDeviceId extends PersistentIdentity<String> {

    //placeholder stored when no custom deviceId is set
    public static final String EMPTY_CUSTOM_DEVICE_ID_PLACEHOLDER = "telneria.pb.tracker.__IS_A_PLACEHOLDER_DEVICE_ID__";
    private static final String TAG = "pb." + PersistentCustomDeviceId.class.getSimpleName();

    public PersistentCustomDeviceId(Future<SharedPreferences> loadStoredPreferences, Context context) {
        super(
                loadStoredPreferences,
                "telneria.pb.tracker.PersistentCustomDeviceId",
                new PersistentSerializer<String>() {
                    @Override
                    public String load(String value) {
                        // Stored text is returned as is, so a saved placeholder comes back as the
                        // placeholder string, not as null.
                        return value;
                    }

                    @Override
                    public String save(String item) {
                        // A null id is written as the placeholder returned by create, so the value
                        // handed back for storage is never null.
                        if (item == null) {
                            return create();
                        }
                        return item;
                    }

                    @Override
                    public String create() {
                        return EMPTY_CUSTOM_DEVICE_ID_PLACEHOLDER;
                    }

                });
    }
}
