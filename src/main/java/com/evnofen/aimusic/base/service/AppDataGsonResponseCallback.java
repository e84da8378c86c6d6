package com.evnofen.aimusic.base.service;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;

import app.http.Callback;
import app.http.HttpResponse;
import app.network.CryptoUtils;

/**
 * Reads the server's answer {code, msg, data, sign}: code 0 is success; data is the payload,
 * sent encrypted (CryptoUtils.encryptText with gzip) unless shouldSkipDecrypt; sign must pass
 * checkSign against the request. Subclasses set data in parseData. Every outcome, success and
 * failure alike, ends in onFinishResult(data, code, msg), which by default calls onError.
 */
public abstract class AppDataGsonResponseCallback<T> implements Callback<T> {

    public static final int CODE_SUCCESS = 0;
    /** The answer was no JSON envelope or its data could not be read. */
    public static final int CODE_PARSE_ERROR = -2;
    /** The answer's sign did not match the request. */
    public static final int CODE_SIGN_ERROR = -3;

    protected final ReqBaseData req;
    protected final String url;
    protected T data;
    private int code = CODE_PARSE_ERROR;
    private String msg;

    public AppDataGsonResponseCallback(ReqBaseData req, String url) {
        this.req = req;
        this.url = url;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Whole body is Base64/AES/gzip text to decode before the envelope is read. */
    protected boolean needsDecodeBeforeParse() {
        return false;
    }

    /** The data field is an encrypted string. */
    protected boolean needsDecryptResult() {
        return true;
    }

    /** Take the data field as it stands even when it is a string. */
    protected boolean shouldSkipDecrypt() {
        return false;
    }

    protected boolean checkSign(T data, String sign) {
        return true;
    }

    protected abstract void parseData(String data);

    @Override
    public T parseResponse(HttpResponse response) throws IOException {
        String body = response.getBody();
        try {
            if (needsDecodeBeforeParse()) {
                body = CryptoUtils.decryptBase64Text(body, true);
            }
            JSONObject json = new JSONObject(body);
            code = json.optInt("code", json.optInt("status", CODE_PARSE_ERROR));
            msg = json.optString("msg", null);
            if (code != CODE_SUCCESS) {
                return null;
            }
            Object payload = json.opt("data");
            if (payload != null && payload != JSONObject.NULL) {
                String text = payload.toString();
                if (payload instanceof String && needsDecryptResult() && !shouldSkipDecrypt() && !TextUtils.isEmpty(text)) {
                    text = CryptoUtils.decryptBase64Text(text, true);
                }
                parseData(text);
            }
            if (!checkSign(data, json.optString("sign", ""))) {
                data = null;
                code = CODE_SIGN_ERROR;
                msg = "sign error";
            }
        } catch (Exception e) {
            data = null;
            code = CODE_PARSE_ERROR;
            msg = e.getMessage();
        }
        return data;
    }

    @Override
    public void onSuccess(T data) {
        onFinishResult(data, code, msg);
    }

    @Override
    public void onFailure(int code, String msg, IOException exception) {
        onFinishResult(null, code, msg != null ? msg : exception != null ? exception.getMessage() : null);
    }

    protected void onFinishResult(T data, int code, String msg) {
        onError(data, code, msg);
    }

    protected void onError(T data, int code, String msg) {
    }
}
