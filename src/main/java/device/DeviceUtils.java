package device;

import android.os.Build;
import android.provider.Settings;

import com.evnofen.aimusic.AppManager;

/**
 * Device facts for the common URL parameters "ma" and "android_id".
 */
public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
