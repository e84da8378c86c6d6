package config;

import java.net.URLEncoder;

/**
 * URL-encodes a parameter string (UTF-8) for use as a query value; null or failure gives "".
 */
public class ParamEncoder {

    public static String encode(String params) {
        if (params == null) {
            return "";
        }
        try {
            return URLEncoder.encode(params, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
