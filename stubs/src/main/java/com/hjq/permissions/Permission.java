// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): permission names.
package com.hjq.permissions;

/**
 * Defines only two names; the library's Permission class has many more, such as CAMERA.
 */
public final class Permission {

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
