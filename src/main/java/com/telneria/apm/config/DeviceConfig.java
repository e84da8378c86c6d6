/*
 * Collects device, app and locale details in init and keeps them in static fields, so most plain
 * getters return null or zero until init has run; the library-version and user-agent getters fall
 * back to defaults instead. OS, hardware, screen and device-id values come from DeviceUtils, which
 * init prepares first. The SIM country code is read lazily: it needs a permission flag set through
 * updateUserPrivacyGrantedStatus and the context saved by init, and getCountryCode retries the
 * lookup while the code stays empty. Network type is worked out on each call and records the Wi-Fi
 * flag as a side effect.
 */
package com.telneria.apm.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.telneria.analytics.v1.AnalyticsApi.SuperProperty.NetworkType;
import com.telneria.apm.log.SEPBLog;
import com.evnofen.aimusic.base.NetworkUtils;
import com.telneria.apm.util.DeviceUtils;

import java.util.Calendar;
import java.util.Locale;

public class DeviceConfig {
    private static String LibVersion;
    private static String LibSubversion;
    private static String AppVersion;
    private static String OsVersion;
    private static String Manufacturer;
    private static String Brand;
    private static String Model;
    private static String UserAgent;

    private static String CountryCode = "";//国家code
    /**
     * Counts lookups made while the permission flag is set; getCountryCode stops retrying at 10,
     * and a successful retry resets it to 0.
     */
    private static int CountryCodeReqTimes = 0;
    private static int ScreenWidth;
    private static int ScreenHeight;
    private static int TimezoneOffset;
    private static boolean IsSimPermissionAuth;//电话卡权限是否授权
    private static Context context;
    /**
     * Boxed, so it stays null until getNetworkType has run at least once; init never sets it.
     */
    private static Boolean IsWifi;//手机当前网络是否为wifi

    public static String getCountryCode() {
        // A non-empty code is cached and returned without another lookup; an empty one is retried
        // only while fewer than 10 attempts have been counted.
        if (TextUtils.isEmpty(CountryCode) && CountryCodeReqTimes<10) {
            CountryCode=generateCountryCode(context);
            if(!TextUtils.isEmpty(CountryCode)) {
                CountryCodeReqTimes=0;
            }
        }
        return CountryCode;
    }

    public static Boolean getIsWifi() {
        return IsWifi;
    }

    public static int getScreenWidth() {
        return ScreenWidth;
    }

    public static int getScreenHeight() {
        return ScreenHeight;
    }

    public static int getTimezoneOffset() {
        return TimezoneOffset;
    }

    private static Integer calTimezoneOffset() {
        try {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            // The zone and daylight offsets are in milliseconds, and their sum is turned into
            // minutes and negated: for UTC+8 without DST, 28800000 / 60000 = 480, giving -480.
            return -((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000));
        } catch (Exception e) {
            SEPBLog.log(e);
            return 0;
        }
    }

    public static String getAppVersion() {
        return AppVersion;
    }

    public static String getOsVersion() {
        return OsVersion;
    }

    //硬件厂商,小米
    public static String getManufacturer() {
        return Manufacturer;
    }

    public static String getBrand() {
        return Brand;
    }

    //MI9
    public static String getModel() {
        return Model;
    }

    public static String getLibSubversion() {
        return LibSubversion;
    }

    //当前移动网络编码
    public static NetworkType getNetworkType(Context context) {
        //检测网络类型
        String type = NetworkUtils.currentNetworkType(context);
        NetworkType netType = NetworkType.NETWORK_TYPE_UNKNOWN;
        IsWifi = false;
        // The checks run in this order, so a string with both W and a digit maps to Wi-Fi, and a
        // string matching none stays unknown with IsWifi false.
        if (type.contains("W")) {
            netType = NetworkType.NETWORK_TYPE_WIFI;
            IsWifi = true;
        } else if (type.contains("2")) {
            netType = NetworkType.NETWORK_TYPE_2G;
        } else if (type.contains("3")) {
            netType = NetworkType.NETWORK_TYPE_3G;
        } else if (type.contains("4")) {
            netType = NetworkType.NETWORK_TYPE_4G;
        } else if (type.contains("5")) {
            netType = NetworkType.NETWORK_TYPE_5G;
        }
        return netType;
    }

    public static String getLibVersion() {
        return LibVersion == null ? "0.0.0" : LibVersion;
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    public static String getUserAgent() {
        return UserAgent == null ? "" : UserAgent;
    }

    public static void setUserAgent(String userAgent) {
        UserAgent = userAgent;
    }

    public static void setDeviceId(String deviceId) {
        DeviceUtils.setDeviceId(deviceId);
    }

    public static void init(Context context) {
        // Must come first because the OS, hardware and screen values below are all read from
        // DeviceUtils.
        DeviceUtils.init(context);
        // Kept for later getCountryCode retries, which take no context argument.
        DeviceConfig.context = context;
        OsVersion = DeviceUtils.getOS();
        LibVersion = "1.1.6";
        LibSubversion = "1.1.6";
        Manufacturer = DeviceUtils.getManufacturer();
        Brand= DeviceUtils.getBrand();
        Model = DeviceUtils.getModel();
        ScreenHeight = DeviceUtils.getDeviceSize(context)[1];
        ScreenWidth = DeviceUtils.getDeviceSize(context)[0];
        TimezoneOffset = calTimezoneOffset();
        AppVersion = generateAppVersion(context);
        // Gives an empty code unless the permission flag was already set before init.
        CountryCode = generateCountryCode(context);
    }


    private static String generateAppVersion(Context context) {
        String version = "";
        // With no context there is no package to query; a failed lookup also leaves the version
        // empty.
        if (context == null) {
            return version;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            SEPBLog.log(e);
        }
        return version;
    }


    /**
     * 获取国家代码
     */
    private static String generateCountryCode(Context context) {
        String countryCode = "";
        // Returns without counting an attempt, so calls made before permission is granted do not
        // use up the retry limit.
        if (!IsSimPermissionAuth) {
            return countryCode;
        }
        try {

            // The runtime permission is checked as well as the flag; if it is denied, the code
            // stays empty but the attempt is still counted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                countryCode = manager.getSimCountryIso();
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
        CountryCodeReqTimes++;
        return countryCode;
    }

    /**
     * 更新电话卡权限是否授权
     */
    public static void updateUserPrivacyGrantedStatus(boolean isGrantedTelephone) {
        IsSimPermissionAuth = isGrantedTelephone;
        if (isGrantedTelephone) {
            // Gives back one attempt before retrying, so a grant still triggers a lookup after the
            // limit was reached: a count of 10 becomes 9, which passes the check in
            // getCountryCode.
            if (CountryCodeReqTimes > 0) {
                CountryCodeReqTimes--;
            }
            getCountryCode();
        }
    }
}
