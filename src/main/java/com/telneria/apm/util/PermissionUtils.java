/*
 * Checks at runtime whether a permission is granted, using the support-library ContextCompat found
 * by reflection and falling back to the androidx one. Granted results go into a static set shared
 * by every caller, so later checks for the same permission return at once. If neither class loads,
 * the permission counts as granted, and any other failure returns false.
 */
package com.telneria.apm.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.telneria.apm.log.SEPBLog;

import java.util.HashSet;
import java.util.Set;

public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();
    /**
     * Entries are only added, never removed, so a cached permission keeps returning true for the
     * life of the process.
     */
    private static final Set<String> mPermissionGrantedSet = new HashSet<>();

    public static boolean checkHasPermission(Context context, String permission) {
        try {
            if (mPermissionGrantedSet.contains(permission)) {
                return true;
            }

            Class<?> compatClass = null;
            try {
                compatClass = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
                SEPBLog.log(e);
            }
            if (compatClass == null) {
                // Fall back to the androidx ContextCompat when the support library is absent
                try {
                    // Loading the class here makes a missing androidx core fail before it is chosen.
                    Class.forName(ContextCompat.class.getName());
                    compatClass = ContextCompat.class;
                } catch (Exception e) {
                    SEPBLog.log(e);
                }
            }

            // With no helper class to ask, the check is skipped and the permission is cached as
            // granted.
            if (compatClass == null) {
                mPermissionGrantedSet.add(permission);
                return true;
            }

            // checkSelfPermission is static, hence the null receiver; a missing method or a failed
            // invoke falls to the outer catch and returns false.
            int result = (Integer) compatClass.getMethod("checkSelfPermission", Context.class, String.class).invoke(null, context, permission);
            // Denied results are not cached, so each later call runs the full check again.
            if (result != PackageManager.PERMISSION_GRANTED) {
                SEPBLog.log(TAG, "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                        + "<uses-permission android:name=\"" + permission + "\" />");
                return false;
            }

            mPermissionGrantedSet.add(permission);
            return true;
        } catch (Exception e) {
            SEPBLog.log(TAG, e.toString());
        }
        return false;
    }
}
