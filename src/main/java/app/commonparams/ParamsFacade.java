/*
 * Static entry point that runs URLs through the shared UrlParamBuilder and can strip the privacy
 * parameters afterwards; every call returns its input unchanged when provider is null.
 */
package app.commonparams;

import java.util.Map;

public class ParamsFacade {

    public static UrlParamBuilder provider = new UrlParamBuilder();


    /**
     * Passes encode as false, so the expanded uc_param values are not URL-encoded.
     */
    public static String appendCommonParams(String url, boolean removePrivacy) {
        return processUrl(url, false, removePrivacy);
    }

    public static String processUrl(String url, boolean encode, boolean removePrivacy) {
        String newUrl = url;
        if (provider != null) {
            newUrl = provider.buildUrl(newUrl, encode);
            if (removePrivacy) {
                newUrl = removePrivacyParams(newUrl);
            }
        }
        return newUrl;
    }

    public static Map<String, String> getPrivacyParams() {
        Map<String, String> data = null;
        if (provider != null) {
            data = provider.getPrivacyParams();
        }
        return data;
    }

    /**
     * Removes only "&android_id=…" and "&di=…" pairs, each up to the next &; a pair that follows ?
     * directly is kept.
     */
    public static String removePrivacyParams(String originUrl) {
        String newUrl = originUrl.replaceAll("&android_id=[^&]*", "");
        newUrl = newUrl.replaceAll("&di=[^&]*", "");
        return newUrl;
    }

}
