// Stand-in for Alibaba UTDID (com.ut.device): a device id made once at random (24 characters,
// URL-safe Base64 of 18 random bytes) and kept in SharedPreferences, so it stays the same for the
// life of the app's data.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public final class UTDevice {

    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";
    private static String cached;

    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        if (cached != null) return cached;
        if (context == null) return "";
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null || id.isEmpty()) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(KEY, id).commit();
        }
        cached = id;
        return id;
    }
}
