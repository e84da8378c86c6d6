/*
 * Resolves the value of a named request parameter for URL building. getParam asks four sources in
 * a fixed order: getBaseParam, getServerParam, resolveCommonParam, then the extraParams map. It
 * takes the first non-null answer and returns an empty string when no source knows the key. Device
 * identifiers and the version code are computed lazily and kept in static fields, and those
 * lookups read nothing until the stored AGREE_USER_AGREEMENT flag is true. One shared instance is
 * reached through getInstance.
 */
package app.commonparams;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.account.AccountManager;
import com.evnofen.aimusic.base.AppConfig;
import com.evnofen.aimusic.base.CommonUtils;
import com.evnofen.aimusic.base.cms.ConfigFacade;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;
import com.evnofen.aimusic.utils.DeviceIdUtils;
import cipher.TextCipher;
import config.DefaultValues;
import config.DeviceInfo;
import com.evnofen.aimusic.base.ScreenUtils;
import device.DeviceUtils;
import com.evnofen.aimusic.base.NetworkUtils;
import com.evnofen.aimusic.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class CommonParameterManager {

    /**
     * Android ID cached by getCachedId; it is read again on each call while it is still null or
     * empty.
     */
    public static String cachedId;
    /**
     * OAID cached by getDeviceId; it starts empty, so the first call after the agreement flag
     * turns true fills it.
     */
    public static String cachedDeviceId = "";
    /**
     * Cached result of getVersionCode; 0 means not yet computed, so a version name that yields
     * nothing is retried on every call.
     */
    public static int cachedVersionCode = 0;
    /**
     * While false, getNetType reports "0" instead of asking NetworkUtils; nothing in this class
     * sets it.
     */
    public static boolean netTypeEnabled = false;

    public String TAG = "CommonParameterManager";

    /**
     * Last-resort values, used only for keys that all three switch-based sources return null for.
     */
    public HashMap<String, String> extraParams;

    public CommonParameterManager() {
        extraParams = new HashMap();
    }

    /**
     * Holder idiom: the instance is created when the holder class is first initialised, which the
     * JVM does once and thread-safely.
     */
    public static class SingletonHolder {
        public static final CommonParameterManager instance = new CommonParameterManager();

        public static CommonParameterManager getInstance() {
            return instance;
        }
    }

    public static CommonParameterManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * An empty string from an earlier source still counts as an answer, so extraParams cannot
     * replace user_id or service_ticket when no account value exists. Keys that no source handles
     * give "" and never null.
     */
    public String getParam(String key) {

        String value = getBaseParam(key);
        if (value == null) {
            value = getServerParam(key);
        }

        if (value == null) {
            value = resolveCommonParam(key);
        }
        if (value == null) {
            value = extraParams.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * Account and app-configuration parameters. Null means the key is not handled here and
     * getParam moves on, but user_id and service_ticket turn a missing account value into ""
     * instead.
     */
    public final String getServerParam(String key) {
        String value = null;
        switch (key) {
            case "user_id":
                String ucid = AccountManager.INSTANCE.getCurrentUcid();
                value = (ucid == null ? "" : ucid);
                break;
            case "service_ticket":
                String ticket = AccountManager.INSTANCE.getServiceTicket();
                // Only a non-null ticket goes through TextCipher.encrypt; the raw ticket is never
                // returned.
                value = (ticket == null ? "" : TextCipher.encrypt(ticket));
                break;
            case "ver_code":
                value = getVersionCodeString();
                break;
            case "mo":
                value = DefaultValues.defaultKey;
                break;
            case "hk":
                value = DefaultValues.defaultToken;
                break;
            case "is_st":
                value = DefaultValues.defaultSecret;
                break;
            case "lang":
                value = "chinese";
                break;
            case "test_id":
                value = ConfigFacade.getFallbackConfig();
                break;
            case "data_id":
                value = ConfigFacade.getDefaultConfig();
                break;
            case "app":
                value = "MeloD_app";
                break;
            case "ver":
                value = AppConfig.getDefaultBranch();
                break;
            case "sver":
                value = AppConfig.getSubVersion();
                break;
            case "uc_param_str":
                // Default list of two-letter keys; UcParamUrlBuilder later cuts such a value into
                // pairs and resolves each pair through getParam.
                value = "bibmbtchdifrlaliminwntospfssvesvutnabr";
                break;
            case "cc":
                value = "86";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Maps an uncomputed version code (0) to "" so the URL carries an empty ver_code rather than
     * 0.
     */
    public final String getVersionCodeString() {
        int code = getVersionCode();
        return code > 0 ? String.valueOf(code) : "";
    }

    /**
     * Device, network and build-channel parameters; app_id, lt and business_type share one fixed
     * value.
     */
    public final String getBaseParam(String key) {
        String value = null;
        switch (key) {
            case "na":
                value = DeviceInfo.getNetworkName(AppManager.getContext());
                break;
            case "cp":
                value = DeviceInfo.getCarrierName(AppManager.getContext());
                break;
            case "app_id":
            case "lt":
            case "business_type":
                value = "ih";
                break;
            case "region":
                value = "cn";
                break;
            case "ucid":
                value = DeviceIdUtils.loadCachedUtdid();
                break;
            case "ut":
                value = DeviceIdUtils.getEncryptedUtdid(AppManager.getContext());
                break;
            case "br" :
                value = Build.BRAND;
                break;
            case "pf":
                value = "320";
                break;
            case "ve":
                value = AppConfig.getDefaultBranch();
                break;
            case "bm":
                value = AppConfig.getBmode();
                break;
            case "ch":
                value = AppConfig.getChannel();
                break;
            case "bi":
                value = AppConfig.getBid();
                break;
            case "sv":
                value = AppConfig.getSubVersion();
                break;
            case "bt":
                value = AppConfig.getBtype();
                break;
            case "fr":
                value = "android";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * A null or empty key returns null before the switch, which also keeps toLowerCase from
     * running on null; Locale.ROOT keeps the lowercasing independent of the device language.
     */
    public static String resolveCommonParam(String key) {
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        // these keys are matched without regard to case
        switch (key.toLowerCase(Locale.ROOT)) {
            // These two keys are recognised but yield null, so getParam falls through to
            // extraParams for them.
            case "me":
            case "ms":
                break;
            case "mi":
                // The model name is URL-encoded here, so a space in it becomes +; the other values
                // in this switch are returned unencoded.
                value = urlEncode(Build.MODEL, "UTF-8");
                break;
            case "ma":
                value = DeviceUtils.getManufacturer();
                break;
            case "os":
                value = String.valueOf(Build.VERSION.SDK_INT);
                break;
            case "ip":
                value = DeviceInfo.getIpAddress();
                break;
            case "ss":
                // Width and height joined by x, e.g. 1080 and 2400 give "1080x2400".
                value = ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight();
                break;
            case "la":
                value = Locale.getDefault().getLanguage();
                break;
            case "isp":
                value = getIsp();
                break;
            case "nt":
                value = getNetType();
                break;
            // nt and nw report the same value.
            case "nw":
                value = getNetType();
                break;
            case "android_id":
                value = getCachedId();
                break;
            case "di":
                value = getDeviceId();
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Returns null both for null input and for a charset name the platform does not support.
     */
    public static String urlEncode(String str, String enc) {
        if (str == null) {
            return null;
        } else {
            try {
                return URLEncoder.encode(str, enc);
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
            }
            return null;
        }
    }

    /**
     * The Android ID is read only once the user-agreement flag is true; before that, the cached
     * value (null at start) comes back without touching the device.
     */
    public static String getCachedId() {
        if (StringUtils.isEmpty(cachedId) && DatastoreHelper.Companion.getInstance().getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false)) {
            cachedId = DeviceUtils.getAndroidId();
        }
        return cachedId;
    }

    public static String getIsp() {
        return "null";
    }

    public static String getNetType() {
        if (netTypeEnabled) {
            return NetworkUtils.getNetworkTypeName();
        }
        return "0";
    }

    /**
     * Same agreement gate as getCachedId, applied to the OAID from CommonUtils' cache; it returns
     * "" until the flag is set.
     */
    public static String getDeviceId() {
        if (StringUtils.isEmpty(cachedDeviceId) && DatastoreHelper.Companion.getInstance().getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false)) {
            cachedDeviceId = CommonUtils.INSTANCE.getOAIDByCache();
        }
        return cachedDeviceId;
    }

    // major * 10000 + minor * 100 + patch, taken from the version name
    public static int getVersionCode() {
        // Computes only while the cache is 0 and the agreement flag is true.
        if (cachedVersionCode == 0) {
            if (DatastoreHelper.Companion.getInstance().getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false)) {
                try {
                    PackageInfo info = AppManager.getContext().getPackageManager().getPackageInfo(AppManager.getPackageName(), 0);
                    // Example: versionName "2.15.3" splits into 2, 15 and 3 and gives 2*10000 +
                    // 15*100 + 3 = 21503; parts after the third are ignored, and fewer than three
                    // parts leave the cache at 0.
                    String[] versionCodes = info.versionName.split("\\.");
                    if (versionCodes.length >= 3) {
                        cachedVersionCode = Integer.valueOf(versionCodes[0]) * 10000 + Integer.valueOf(versionCodes[1]) * 100 + Integer.valueOf(versionCodes[2]);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedVersionCode;
    }
}
