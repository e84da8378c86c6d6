// Stand-in for AGConnect remote config (com.huawei.agconnect:agconnect-remoteconfig): a small
// remote-config client. Defaults come from an XML resource (<defaultsMap><entry><key/><value/>),
// fetch() reads a JSON object of key -> value from <base>/remote-config, where <base> is the
// system property "evnofen.backend" (the backend stand-in on this machine); with no base set,
// or when the server can't be reached, the fetch fails and the defaults stay in force. The last
// fetched values are kept in SharedPreferences; a fetch within the given interval returns them
// without asking the server. Values only take effect once applied with apply().
package com.huawei.agconnect.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.huawei.hmf.tasks.Task;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AGConnectConfig {

    public static final String BASE_URL_PROPERTY = "evnofen.backend";

    private static final String PREFS = "agc_remote_config";
    private static final String KEY_FETCHED = "fetched";
    private static final String KEY_FETCHED_AT = "fetched_at";

    private static AGConnectConfig instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> applied = new LinkedHashMap<>();
    private final Map<String, String> customAttributes = new HashMap<>();
    private boolean collectUserPrivacy = true;

    public static synchronized AGConnectConfig getInstance() {
        if (instance == null) instance = new AGConnectConfig();
        return instance;
    }

    public void setCustomAttributes(Map<String, String> attributes) {
        synchronized (this) {
            customAttributes.clear();
            if (attributes != null) customAttributes.putAll(attributes);
        }
    }

    public void setEnableCollectUserPrivacy(boolean enable) {
        collectUserPrivacy = enable;
    }

    public void applyDefault(int resId) {
        Context context = appContext();
        if (context == null) return;
        Map<String, String> read = new LinkedHashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) read.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this) {
            defaults.putAll(read);
        }
    }

    public void applyDefault(Map<String, Object> values) {
        if (values == null) return;
        synchronized (this) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    /** The values fetched last (kept across starts); apply them to make them take effect. */
    public ConfigValues loadLastFetched() {
        SharedPreferences prefs = prefs();
        Map<String, String> values = new LinkedHashMap<>();
        if (prefs != null) {
            try {
                values = parse(prefs.getString(KEY_FETCHED, "{}"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ConfigValues(values);
    }

    /** Fetches the values; within intervalSeconds of the last fetch the kept ones are returned. */
    public Task<ConfigValues> fetch(long intervalSeconds) {
        Task<ConfigValues> task = new Task<>();
        SharedPreferences prefs = prefs();
        long fetchedAt = prefs == null ? 0L : prefs.getLong(KEY_FETCHED_AT, 0L);
        long now = System.currentTimeMillis();
        if (prefs != null && prefs.contains(KEY_FETCHED) && now - fetchedAt >= 0 && now - fetchedAt < intervalSeconds * 1000L) {
            task.setResult(loadLastFetched());
            return task;
        }
        Thread t = new Thread(() -> {
            try {
                String body = download();
                Map<String, String> values = parse(body);
                if (prefs != null) {
                    prefs.edit().putString(KEY_FETCHED, new JSONObject(values).toString())
                            .putLong(KEY_FETCHED_AT, System.currentTimeMillis()).apply();
                }
                task.setResult(new ConfigValues(values));
            } catch (Exception e) {
                task.setException(e);
            }
        }, "agc-remote-config");
        t.setDaemon(true);
        t.start();
        return task;
    }

    public Task<ConfigValues> fetch() {
        return fetch(12 * 60 * 60L);
    }

    public void apply(ConfigValues values) {
        if (values == null) return;
        synchronized (this) {
            applied.clear();
            applied.putAll(values.values);
        }
    }

    public synchronized String getValueAsString(String key) {
        String v = applied.get(key);
        if (v == null) v = defaults.get(key);
        return v == null ? "" : v;
    }

    /** Defaults overlaid by the applied values. */
    public synchronized Map<String, Object> getMergedAll() {
        Map<String, Object> merged = new LinkedHashMap<>(defaults);
        merged.putAll(applied);
        return merged;
    }

    public void clearAll() {
        synchronized (this) {
            defaults.clear();
            applied.clear();
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().clear().apply();
    }

    private String download() throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            throw new IOException("remote config: no server set (" + BASE_URL_PROPERTY + ")");
        }
        StringBuilder url = new StringBuilder(base.replaceAll("/+$", "")).append("/remote-config");
        Map<String, String> attrs;
        synchronized (this) {
            attrs = new HashMap<>(customAttributes);
        }
        char sep = '?';
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            url.append(sep).append(java.net.URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("remote config: HTTP " + code);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static Map<String, String> parse(String json) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String k = it.next();
            values.put(k, String.valueOf(obj.get(k)));
        }
        return values;
    }

    private SharedPreferences prefs() {
        Context context = appContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The running application, as the library finds it without being handed a context. */
    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
