/*
 * OkHttp interceptor that decodes response bodies according to the X-R-Encoding, X-R-Encryption
 * and X-R-Compression headers and inspects the decoded JSON for a device-bind limit code. Only
 * base64, wsg and gzip, in any case, switch on their flags; other values leave them off.
 */
package com.evnofen.aimusic.base.http.interceptor;

import android.text.TextUtils;

import com.elrinix.chang.newbase.service.RespCode;

import app.network.DefaultResponseDecoder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class V2ResponseInterceptor implements Interceptor {
    public static final String TAG = "V2ResponseInterceptor";
    public ResponseDecoder decoder = new DefaultResponseDecoder();

    /**
     * "none" in any letter case counts as a known value for each header.
     */
    public final boolean isNone(String value) {
        return "none".equalsIgnoreCase(value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String raw = null;
        try {
            ResponseBody body = response.body();
            String encoding = response.header("X-R-Encoding");
            boolean isBase64 = "base64".equalsIgnoreCase(encoding);
            String encryption = response.header("X-R-Encryption");
            boolean isWsg = "wsg".equalsIgnoreCase(encryption);
            String compression = response.header("X-R-Compression");
            boolean isGzip = "gzip".equalsIgnoreCase(compression);
            if (!isWsg && !TextUtils.isEmpty(encryption) && !isNone(encryption)) {
                new StringBuilder("unknown encrypt type:").append(encryption);
            }
            if (!isBase64 && !TextUtils.isEmpty(encoding) && !isNone(encoding)) {
                new StringBuilder("unknown encode type:").append(encoding);
            }
            if (!isGzip && !TextUtils.isEmpty(compression) && !isNone(compression)) {
                new StringBuilder("unknown zip type:").append(compression);
            }
            // string() consumes the body, so from here on every path that returns it must rebuild
            // it; raw keeps the undecoded text for the error path.
            String string = body.string();
            raw = string;
            if (!TextUtils.isEmpty(string)) {
                string = decoder.decode(string, isBase64, isWsg, isGzip);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // code falls back to status when absent; e.g. {"status":n} with no code is
                    // checked as n.
                    int code = jsonObject.optInt("code", -1);
                    int status = jsonObject.optInt("status", -1);
                    if (code == -1) {
                        code = status;
                    }
                    if (code == RespCode.DeviceBindLimit.getValue()) {
                        BindInstrumentUiHelper.promptBindInstrumentIfPossible();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The decoded text becomes the body whether or not it parsed as JSON, keeping the
                // original content type.
                response = response.newBuilder().body(ResponseBody.create(body.contentType(), string)).build();
            }
            return response;
        } catch (Exception e) {
            e.getMessage();
            if (raw != null) {
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), raw)).build();
            }
            return response;
        }
    }
}
