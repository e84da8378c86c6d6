/*
 * Supplies the User-Agent value and creates request builders for plain GET, JSON POST and
 * encrypted text POST calls. getUserAgentHeader returns the cached value when it starts with
 * Mozilla. Otherwise it falls back to a formatted default and, once the user agreement is
 * accepted, posts a one-time main-thread lookup of the WebView default agent, which replaces the
 * cached value for later calls. Encrypted bodies come from CryptoUtils.encryptString, which gzips,
 * AES-encrypts and Base64-encodes, and buildRequestHeaders adds headers that describe that
 * encoding.
 */
package app.network;

import android.os.Build;
import android.webkit.WebSettings;

import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;
import com.evnofen.aimusic.utils.StringUtils;

import crypto.Md5Utils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.request.JsonRequest;
import app.request.PlainRequest;
import app.request.TextRequest;

import threading.MainThreadRunner;

public class UserAgentHeaders {

    /**
     * Cached value, written both by getUserAgentHeader and by the posted WebView lookup.
     */
    public static String userAgent;

    /**
     * Set to true before the lookup is posted, so only one lookup is queued. It is reset to false
     * if the lookup throws, which lets a later call post another.
     */
    public static boolean userAgentLoaded;

    /**
     * Built once, on first use.
     */
    public static String defaultUserAgent;

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgentLoaded(boolean isLoaded) {
        userAgentLoaded = isLoaded;
    }

    public static void setUserAgent(String currentUserAgent) {
        userAgent = currentUserAgent;
    }

    public static String sanitizeUserAgent(String currentUserAgent) {
        return stripNonPrintable(currentUserAgent);
    }

    /**
     * Returns an empty string if encryption throws. For a null or empty body, encryptString
     * returns null, so this method returns null.
     */
    public static String encodeRequestBody(String body) {
        String requestBody = "";
        try {
            requestBody = CryptoUtils.encryptString(body);
        } catch (Exception e) {
            new StringBuilder().append("encodeRequestBody error:").append(e.getMessage());
        }
        return requestBody;
    }

    /**
     * putOpt skips null values, so those keys are left out of the JSON. A null map throws before
     * the try, and any later failure returns an empty string.
     */
    public static final String encodeParams(Map<String, Object> params) {
        String requestBody = "";
        JSONObject requestBodyJson = new JSONObject();
        Set<String> keySet = params.keySet();
        try {
            for (String key : keySet) {
                requestBodyJson.putOpt(key, params.get(key));
            }
            requestBody = CryptoUtils.encryptString(requestBodyJson.toString());
            new StringBuilder().append("requestBody").append(requestBodyJson.toString()).append(",content:").append(Md5Utils.md5(requestBody));
        } catch (Exception e) {
            new StringBuilder().append("encodeRequestBody error:").append(e.getMessage());
        }
        return requestBody;
    }

    // 将不可打印的字符替换为 "null"
    public static String stripNonPrintable(String str) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0, isize = str.length(); i < isize; i++){
            char ch = str.charAt(i);
            if (ch > 31 && ch < 127) {
                ret.append(ch);
            } else {
                ret.append("null");
            }
        }
        return ret.toString();
    }

    public static String getUserAgentHeader() {
        if (!StringUtils.isEmpty(userAgent) && userAgent.startsWith("Mozilla")) {
            return userAgent;
        }
        // The default replaces the cache first, so callers get it while the agreement is not
        // accepted.
        userAgent = buildDefaultUserAgent();
        if (DatastoreHelper.Companion.getInstance().getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, Boolean.FALSE, false)) {
            if (!userAgentLoaded) {
                userAgentLoaded = true;
                // The lookup completes only after this call returns, so the current call still
                // returns the default.
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            userAgent = WebSettings.getDefaultUserAgent(AppManager.getContext());
                            // Only a non-empty result is sanitized.
                            if (getUserAgent() != null && !getUserAgent().isEmpty()) {
                                setUserAgent(sanitizeUserAgent(getUserAgent()));
                            }
                        } catch (Exception ex) {
                            setUserAgentLoaded(false);
                            ex.printStackTrace();
                        }
                    }
                });
            }
            // Falls back to the default when the cached value is empty or lacks the Mozilla
            // prefix.
            if (StringUtils.isEmpty(userAgent) || !userAgent.startsWith("Mozilla")) {
                userAgent = buildDefaultUserAgent();
            }
            // The returned value holds only printable ASCII.
            userAgent = stripNonPrintable(userAgent);
        }
        return userAgent;
    }

    /**
     * Formatted from the Build release, model and id; the browser version text is fixed.
     */
    public static String buildDefaultUserAgent() {
        if (defaultUserAgent == null) {
            defaultUserAgent = String.format(
                "Mozilla/5.0 (Linux; Android %s; %s Build/%s; mv ) AppleWebKit/537.36 (KHTML, like Gecko) "
                    + "Version/4.0 Chrome/91.0.4472.114 Mobile Safari/537.36", Build.VERSION.RELEASE, Build.MODEL,
                Build.ID);
        }
        return defaultUserAgent;
    }

    public static PlainRequest.Builder newGetHeaders(String url) {
        PlainRequest.Builder builder = new PlainRequest.Builder();
        // GET builders use the formatted default, never the cached WebView agent.
        builder.addHeader("User-Agent", buildDefaultUserAgent());
        builder.setUrl(url);
        return builder;
    }

    public static JsonRequest.JsonBuilder newPostJsonHeaders(String url, JSONObject params) {
        JsonRequest.JsonBuilder builder = new JsonRequest.JsonBuilder();
        // The JSON body is set as given, without encryption.
        builder.addHeader("User-Agent", getUserAgentHeader());
        builder.setUrl(url).setBody(params);
        return builder;
    }

    public static TextRequest.TextBuilder newEncodedPostHeaders(String url, String params) {
        // The body is gzipped before AES, matching the X-R-Compression header that
        // buildRequestHeaders adds.
        return buildRequestHeaders(url, encodeRequestBody(params));
    }

    /**
     * Expects an already encoded body. The X-R headers declare gzip, the wsg encryption value and
     * base64 for the body, and list the accepted response encodings. They are added whether or not
     * the body came from encryptString.
     */
    public static TextRequest.TextBuilder buildRequestHeaders(String url, String requestBody) {
        TextRequest.TextBuilder builder = new TextRequest.TextBuilder();
        builder.addHeader("User-Agent", getUserAgentHeader());
        builder.setUrl(url).setBody(requestBody);
        builder.addHeader("X-R-Compression", "gzip");
        builder.addHeader("X-R-Encryption", "wsg");
        builder.addHeader("X-R-Encoding", "base64");
        builder.addHeader("X-R-Accept-Compression", "gzip,none");
        builder.addHeader("X-R-Accept-Encoding", "base64,none");
        builder.addHeader("X-R-Accept-Encryption", "wsg");
        return builder;
    }

    public static TextRequest.TextBuilder newMapPostHeaders(String url, Map<String, Object> params) {
        // Builds the body through encodeParams, so a body that failed to encrypt is sent as an
        // empty string.
        return buildRequestHeaders(url, encodeParams(params));
    }

}
