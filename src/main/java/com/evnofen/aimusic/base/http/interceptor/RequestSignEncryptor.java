/*
 * Maps a string to its MD5 through Md5Utils; SignInterceptor applies it as the final step of the
 * sign.
 */
package com.evnofen.aimusic.base.http.interceptor;

import crypto.Md5Utils;
import text.StringMapper;

public class RequestSignEncryptor implements StringMapper {
    @Override
    public String transform(String origin) {
        return Md5Utils.md5(origin);
    }
}
