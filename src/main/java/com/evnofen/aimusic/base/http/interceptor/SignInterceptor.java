/*
 * Signs each outgoing request: it deduplicates query parameters, builds a raw string from X-R-
 * header values, sorted query values, a body hash and a millisecond timestamp, hashes it with MD5
 * and sets the result as "sign" alongside "ts" on the URL. Headers and body are sent unchanged.
 */
package com.evnofen.aimusic.base.http.interceptor;

import android.text.TextUtils;

import app.url.UrlQueryDeduplicator;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import text.StringMapper;

/**
 * Adds "ts" and "sign" query parameters to every request.
 */
public class SignInterceptor implements Interceptor {

    public StringMapper encryptor = new RequestSignEncryptor();

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Writes the first 16 bytes as 32 lowercase hex chars, high nibble first; masking after >>>
     * handles negative bytes, e.g. (byte) 0xAB gives "ab". Expects at least 16 bytes, as an MD5
     * digest has.
     */
    public static char[] toHex(byte[] data) {
        char[] out = new char[32];
        for (int i = 0; i < 32; i += 2) {
            int b = data[i / 2];
            int hi = (b >>> 4) & 0xf;
            out[i] = HEX_DIGITS[hi];
            int lo = b & 0xf;
            out[i + 1] = HEX_DIGITS[lo];
        }
        return out;
    }

    /**
     * Returns the hex MD5 of the serialized body, or an empty string when the body is empty or
     * writing or hashing fails.
     */
    public static String md5Body(RequestBody body) {
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
            byte[] bytes = buffer.readByteArray();
            if (bytes.length > 0) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(bytes);
                return new String(toHex(md5.digest()));
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            e.getMessage();
        }

        buffer.close();
        return "";
    }

    /**
     * setQueryParameter replaces any earlier sign or ts, and computeSign skips those names, so an
     * existing sign or ts never feeds into the new sign and is overwritten.
     */
    public final HttpUrl signRequest(Request request, HttpUrl url) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        url = UrlQueryDeduplicator.INSTANCE.dedupeQueryParams(url);
        String sign = computeSign(request,url,timeStamp);
        return url.newBuilder().setQueryParameter("sign",sign).setQueryParameter("ts",timeStamp).build();

    }

    /**
     * True for parameters that enter the sign, that is all but ts and sign in any letter case.
     */
    public final boolean isSignedParam(String param) {
        return !"ts".equalsIgnoreCase(param) && !"sign".equalsIgnoreCase(param);
    }

    /**
     * Pieces are joined with no separators in this order. Example: header X-R-A "x", query
     * b=2&a=1, no body, timestamp 1000 gives raw "x121000", whose MD5 is the sign. Only names
     * starting with the case-sensitive prefix X-R- and having a non-empty value count; names and
     * each parameter's values are sorted, so their order in the request does not change the sign.
     */
    public String computeSign(Request request,HttpUrl url, String timeStamp) {
        encryptor = new RequestSignEncryptor();

        StringBuilder signRawBuilder = new StringBuilder();

        List<String> headerKeyList = new ArrayList<>(request.headers().names());

        if (headerKeyList.size() > 1) {
            Collections.sort(headerKeyList);
        }

        for (String name : headerKeyList) {
            if (!TextUtils.isEmpty(request.headers().get(name))) {
                if (name.startsWith("X-R-")) {
                    signRawBuilder.append(request.headers().get(name));
                }
            }
        }
        List<String> paramKeyList = new ArrayList<>(url.queryParameterNames());

        if (paramKeyList.size() > 1) {
            Collections.sort(paramKeyList);
        }

        for (String name : paramKeyList) {
            if (isSignedParam(name)) {
                List<String> encodedValues = url.queryParameterValues(name);

                if (encodedValues.size() > 1) {
                    Collections.sort(encodedValues);
                }

                for (String value : encodedValues) {
                    signRawBuilder.append(value);
                }
            }
        }

        RequestBody body = request.body();
        if (body != null) {
            signRawBuilder.append(md5Body(body));
        }

        signRawBuilder.append(timeStamp);

        return encryptor.transform(signRawBuilder.toString());
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        url = signRequest(request, url);

        return chain.proceed(request.newBuilder()
                              .url(url)
                              .build());
    }
}
