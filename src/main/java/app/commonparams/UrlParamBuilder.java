/*
 * Builds outgoing URLs with the app's common query parameters. buildUrl first appends each key of
 * APP_COMMON_PARAM_KEY_SET that the URL lacks. Unless a ve parameter is already present, it then
 * expands the uc_param_str value into more pairs, and finally it makes sure a bits parameter
 * exists. Values come from CommonParameterManager.getParam unencoded, apart from what that lookup
 * or the uc expansion encodes. getPrivacyParams exposes the two device-identifier values
 * separately.
 */
package app.commonparams;

import android.text.TextUtils;

import com.evnofen.aimusic.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParamBuilder {

    public static final String PREFIX_UCPARAM = "uc_param_str=";

    public static final String UC_PARAMS_KEY_VERSION = "&ve=";

    /**
     * The order here is the order in the URL; uc_param_str is listed so that appendUcParam later
     * finds a value to expand.
     */
    public static final String[] APP_COMMON_PARAM_KEY_SET = {
            "uc_param_str",
            "app",
            "lang",
            "android_id",
            "user_id", /** 用户id */
            "service_ticket", /** 用户服务ticket */
            "ver_code",
            "sfr",
            "hk",
            "mo",
            "is_st",
            "ip",
            "anchorPower",
            "business_type",
            "region",
    };

    public static final String[] APP_PRIVACY_PARAM_KEY_SET = {
        "android_id",
        "di",
    };

    public static StringBuilder appendSeparator(String url) {
        StringBuilder newUrl = new StringBuilder(url);
        if (!url.contains("?") && !url.contains("=")) {
            newUrl.append("?");
        } else {
            newUrl.append("&");
        }
        return newUrl;
    }

    /**
     * Matches the key only as a whole name after ? or &, so the key "ip" is not found in "&zip=1".
     */
    public static boolean containsParam(String url, String key) {
        String ampersandKey = "&" + key + "=";
        String questionKey = "?" + key + "=";
        return url.contains(ampersandKey) || url.contains(questionKey);
    }

    /**
     * Keys are checked against the original url, not the growing result; keys already present keep
     * their existing values.
     */
    public static String appendParams(String url, String[] paramSet) {
        StringBuilder newUrl = new StringBuilder();
        newUrl.append(appendSeparator(url));
        for (String param : paramSet) {
            if (!containsParam(url, param)) {
                newUrl.append(param);
                newUrl.append('=');
                String value = getParamValue(param);
                newUrl.append(value);
                if (!paramSet[paramSet.length - 1].equals(param)) {
                    newUrl.append('&');
                }

            }
        }
        return newUrl.toString();
    }

    public static String getParamValue(String key) {
        return CommonParameterManager.getInstance().getParam(key);
    }

    /**
     * 给url添加 公共参数
     */
    public String appendCommonParams(String originUrl) {
        return appendParams(originUrl, UrlParamBuilder.APP_COMMON_PARAM_KEY_SET);
    }

    public static boolean hasVeParam(final String url) {
        return (null != url&&url.contains(UC_PARAMS_KEY_VERSION));
    }

    /**
     * Null or empty input comes back unchanged. An exception leaves newUrl at the last completed
     * step, so a failure in the uc expansion still returns the URL with the common parameters.
     */
    public String buildUrl(String originUrl, boolean encodeUcString) {
        if (StringUtils.isNullOrEmpty(originUrl)) {
            return originUrl;
        }
        String newUrl = originUrl;
        try {
            newUrl = appendCommonParams(newUrl);
            newUrl = appendUcParamIfNeeded(newUrl, encodeUcString);
            // Adds an empty bits parameter once; a URL that already has "&bits=" keeps its value.
            if (!newUrl.contains("&bits=")) {
                newUrl = newUrl + "&bits=";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    /**
     * 如果已经添加了ve参数，则代表了 uc_param_str参数已经有了。
     */
    public String appendUcParamIfNeeded(String originUrl, boolean encodeUserString) {
        if (hasVeParam(originUrl)) {
            return originUrl;
        } else {
            return appendUcParam(originUrl, encodeUserString);
        }
    }

    /**
     * Everything from uc_param_str= to the end is handed to the parser, which reads only up to the
     * next &; the expansion is appended at the very end of the URL.
     */
    public static String appendUcParam(String originUrl, boolean encodeUserString) {
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        String newUrl = originUrl;
        int index = newUrl.indexOf(UrlParamBuilder.PREFIX_UCPARAM);
        if (index < 0) {
            return newUrl;
        }
        String ucParamUrl = newUrl.substring(index);
        String url = UcParamUrlBuilder.buildUcParamUrl(ucParamUrl, true, encodeUserString);
        if (!StringUtils.isEmpty(url)) {
            newUrl = newUrl + url;
        }

        return newUrl;
    }

    /**
     * Builds a new map on each call with android_id and di; the values are never null, because
     * getParam turns missing values into "".
     */
    public Map<String, String> getPrivacyParams() {
        Map<String, String> data = new HashMap<>();
        for (String param : APP_PRIVACY_PARAM_KEY_SET) {
            String value = getParamValue(param);
            data.put(param, value);
        }
        return data;
    }

}
