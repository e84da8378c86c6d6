/*
 * Expands a uc_param_str value into a query fragment. The value is cut into two-character keys,
 * and each key becomes "&key=value" with its value from CommonParameterManager. parseUcParamKeys
 * extracts the keys, buildUcParamString joins them while skipping repeats, and resolveParamValue
 * looks up each value and can URL-encode it. Any failure along the way yields an empty string.
 */
package app.commonparams;

import com.evnofen.aimusic.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UcParamUrlBuilder {

    /**
     * Returns "" for empty input, for text without uc_param_str, or for a value of odd length.
     */
    public static String buildUcParamUrl(String originUrl, boolean isAddPrefix, boolean encodeUserString) {
        if (StringUtils.isNullOrEmpty(originUrl)) {
            return "";
        }

        String newUrl = "";
        // expand the two-letter keys of the uc param string into "&key=value" pairs
        ArrayList<String> paramList = parseUcParamKeys(originUrl);
        if (paramList == null || paramList.size() == 0) {
            return "";
        }
        newUrl = buildUcParamString(paramList, isAddPrefix, true, encodeUserString);
        if (StringUtils.isNullOrEmpty(newUrl)) {
            return "";
        }
        return newUrl;
    }

    /**
     * A key already written as "&key=" is skipped, so "xxyyxx" gives two pairs, not three. Every
     * pair starts with &, so the result can be appended to a URL that already has a query.
     */
    public static String buildUcParamString(List<String> paramList, boolean fill, boolean check4PrivatePermission, boolean encodeUserString){
        StringBuilder valueBuilder = new StringBuilder();
        for(String key : paramList) {
            if(valueBuilder.indexOf("&"+key+"=") < 0) {
                valueBuilder.append("&"+key+"="+ resolveParamValue(key, fill, check4PrivatePermission, encodeUserString));
            }else{
                new StringBuilder().append("Dana_generateUcParamToUrl() Skip key: "+key);
            }
        }

        return valueBuilder.toString();
    }

    /**
     * getParam never returns null, so the null check only guards the encoding step; if encoding
     * fails, the unencoded value is kept.
     */
    public static String resolveParamValue(String key, boolean fill, boolean check4PrivatePermission, boolean encodeUserString) {
        String value;
        value = CommonParameterManager.getInstance().getParam(key);
        if(value == null)
            value = "";
        if(encodeUserString) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // keep the raw value
            }
        }
        return value;
    }

    /**
     * Returns null when uc_param_str is absent or its value has odd length; an empty value gives
     * an empty list.
     */
    public static ArrayList<String> parseUcParamKeys(String data) {
        if(StringUtils.isNullOrEmpty(data)) {
            return null;
        }

        int index = data.indexOf("uc_param_str");
        if(index < 0){
            return null;
        }
        // skip past "uc_param_str="
        int prefixLength = 13;
        String ucParamValue = data.substring(index+prefixLength);

        int has_key_ind = ucParamValue.indexOf("&");
        // The value ends at the next '&'.
        if(has_key_ind >= 0) {
            int length = ucParamValue.indexOf("&");
            ucParamValue = ucParamValue.substring(0, length);
        }

        // every key is two characters long
        final int len = ucParamValue.length();
        // An odd length such as "xxy" rejects the whole value; the last character is not simply
        // dropped.
        if(len % 2 != 0) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        // Example: "a?uc_param_str=xxyy&k=v" gives the value "xxyy", which becomes "xx" and "yy".
        for (int i = 0; i < len/2; i ++) {
            list.add(ucParamValue.substring(i*2, i*2 + 2));
        }
        return list;
    }

}
