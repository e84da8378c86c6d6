/*
 * Appends the common query parameters that log server URLs carry. appendParams first lets
 * ParamsFacade add its shared parameters. CommonParamProvider.buildUrl then adds every key of
 * STAT_COMMON_PARAM_KEY_SET that the URL does not already hold, with values from paramValue.
 */
package app.tracking;

import app.commonparams.DeviceIdHelper;
import app.commonparams.ParamsFacade;
import com.evnofen.aimusic.base.CommonUtils;
import com.evnofen.aimusic.utils.DeviceIdUtils;
import config.DefaultValues;
import com.evnofen.aimusic.utils.StringUtils;

public class UrlParams {

    public static CommonParamProvider commonParams = new CommonParamProvider();

    public static String withCommonParams(String url) {
        return appendParams(url, false);
    }

    /**
     * sync is not read. A null or empty url comes back unchanged; if a step throws, the url as
     * left by the earlier step is returned.
     */
    public static String appendParams(String url, boolean sync) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        try {
            url = ParamsFacade.appendCommonParams(url, true);
            url = commonParams.buildUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static class CommonParamProvider {

        public static final String[] STAT_COMMON_PARAM_KEY_SET = {
                "nw", "nt", "app_id", "client_tm", "session_id",
                "ut", "ucid", "business_type", "region", "lt", "sv",
                "di", "la", "fr", "android_id"
        };

        /**
         * Matching on a leading & or ? keeps a key that is only the tail of another name from
         * counting as present; for example, session_id is not matched in a URL holding only
         * xsession_id=1.
         */
        public static boolean containsParam(String url, String paramKey) {
            String ampersandKey;
            String questionKey;

            ampersandKey = "&" + paramKey + "=";
            questionKey = "?" + paramKey + "=";
            return url.contains(ampersandKey) || url.contains(questionKey);
        }

        public static StringBuilder startQuery(String url) {
            StringBuilder b = new StringBuilder(url);
            // A URL with either ? or = already has a query, so the next pair joins with &;
            // otherwise ? starts one.
            if (url.contains("?")
                    || url.contains("=")) {
                b.append("&");
            } else {
                b.append("?");
            }
            return b;
        }

        public String buildUrl(String url) {
            StringBuilder b = new StringBuilder();
            b.append(startQuery(url));
            for (String key : STAT_COMMON_PARAM_KEY_SET) {
                if (!containsParam(url, key)) {
                    b.append(key);
                    b.append('=');
                    b.append(paramValue(key));
                    // Example: for a URL such as /log with none of the keys present, the result is
                    // /log?nw=…&nt=…&…&android_id=…, with no & after the last key.
                    if (!STAT_COMMON_PARAM_KEY_SET[STAT_COMMON_PARAM_KEY_SET.length - 1].equals(key)) {
                        b.append('&');
                    }
                }
            }
            return b.toString();
        }

        public final String paramValue(String field) {
            // Values are fixed strings for lt, app_id, business_type and region, the per-process
            // session id, the current time in milliseconds, and cached device ids; any key without
            // a case gives null.
            switch (field) {
                case "lt":
                    return "ih";
                case "app_id":
                    return "ih";
                case "business_type":
                    return "ih";
                case "region":
                    return "cn";
                case "session_id":
                    return SessionId.getSessionId();
                case "client_tm":
                    return System.currentTimeMillis() + "";
                case "ucid":
                    return DeviceIdUtils.loadCachedUtdid();
                case "mo":
                    return DefaultValues.defaultKey;
                case "is_st":
                    return DefaultValues.defaultSecret;
                case "di":
                    return CommonUtils.INSTANCE.getOAIDByCache();
                case "android_id":
                    return DeviceIdHelper.getAndroidId();
            }
            return null;
        }

    }

}
