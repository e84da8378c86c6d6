package com.evnofen.aimusic.base.service;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 请求基类。ts is the time the request was made; sign is a one-off nonce that the server answers
 * with md5(sign) in the response's sign field (ReqBaseServiceAwait.checkSign).
 */
public class ReqBaseData {

    private Long ts = System.currentTimeMillis();

    private String sign = UUID.randomUUID().toString().replace("-", "");

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The request's fields (this class and subclasses) as the posted map; null fields are left
     * out, lists and objects become JSONArray/JSONObject.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new Gson().toJson(this));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
