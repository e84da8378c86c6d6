/*
 * Assembles the Android permission names to request by concatenating the audio-settings,
 * notification and record groups in that order, skipping any group that is null. Whether the
 * notification group exists depends on getVendorType. That method returns 3 for every brand, so
 * the notification getter returns null and getAllPermissions yields MODIFY_AUDIO_SETTINGS followed
 * by RECORD_AUDIO.
 */
package app.triton.audio;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionUtils {
    public static final String[] recordPermissions = new String[]{"android.permission.RECORD_AUDIO"};
    public static final String[] audioSettingsPermissions = new String[]{"android.permission.MODIFY_AUDIO_SETTINGS"};

    public static String[] getAllPermissions() {
        // 获取所有单项权限的申请项
        String[] audioSettings = PermissionUtils.getAudioSettingsPermissions();
        String[] notification = PermissionUtils.getNotificationPermissions();
        String[] record = PermissionUtils.getRecordPermissions();
        // 合并
        List<String> requireList = new ArrayList<>(3);
        if (audioSettings != null) {
            Collections.addAll(requireList, audioSettings);
        }
        if (notification != null) {
            Collections.addAll(requireList, notification);
        }
        if (record != null) {
            Collections.addAll(requireList, record);
        }
        // The array is sized to the list, so no null slots are left at the end.
        String[] ps = new String[requireList.size()];
        requireList.toArray(ps);

        return ps;
    }

    public static int getVendorType() {
        String brand = Build.BRAND;
        // Both branches return 3, so the brand check does not change the result.
        if ("vivo".equalsIgnoreCase(brand)) {
            // VIVO
            return 3;
        }
        return 3;

    }

    public static String[] getAudioSettingsPermissions() {
        return audioSettingsPermissions;
    }

    public static String[] getNotificationPermissions() {
        // The policy permission is returned only for a vendor type other than 3; otherwise null is
        // returned, and getAllPermissions skips it.
        if (getVendorType() != 3) {
            return new String[]{"android.permission.ACCESS_NOTIFICATION_POLICY"};
        }
        return null;
    }

    public static String[] getRecordPermissions() {
        return recordPermissions;
    }
}
