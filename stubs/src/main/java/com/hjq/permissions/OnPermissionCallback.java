// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): the result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions granted; allGranted when every requested one is. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The permissions denied; doNotAskAgain when the system will not ask for one again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
