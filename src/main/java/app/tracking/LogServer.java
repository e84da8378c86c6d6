/*
 * Collects tracking events, stamps them with ids and timestamps, and uploads them encrypted to the
 * log server URL. Callers go through postLogs or the spm helpers, which hand the work to
 * MainThreadRunner and end in sendLogs. sendLogs merges each new event with the stored backlog of
 * earlier failed uploads and holds everything in pendingLogs until the user agreement flag is
 * seen. It then encrypts the batch and enqueues it on HttpClient. A failed or rejected upload is
 * written back to the backlog by saveFailedLogs, so the next send carries it again; the backlog,
 * test id counter and uuid live in DatastoreHelper.
 */
package app.tracking;

import android.text.TextUtils;

import callback.StringCallback;
import app.commonparams.DeviceIdHelper;
import app.http.ApiRequest;
import app.network.ApiConfig;
import app.network.CryptoUtils;
import app.network.UserAgentHeaders;
import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.apm.ApmReporter;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;
import logging.Logger;
import threading.MainThreadRunner;
import com.evnofen.aimusic.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogServer {

    public static Map<String,Integer> counts = new ConcurrentHashMap<>();

    /**
     * Events held in memory while the user agreement is not yet accepted; they are drained into
     * the next batch once it is.
     */
    public static CopyOnWriteArrayList pendingLogs = new CopyOnWriteArrayList();

    /**
     * Becomes true once the agreement flag has been read as accepted; nothing here sets it back,
     * so the check is skipped from then on.
     */
    public static boolean uploadEnabled = false;

    /**
     * Time in milliseconds of the last send that counted as an upload; it stays 0 until then,
     * which suppresses the first duration event.
     */
    public static long lastUploadTime = 0L;

    /**
     * The backlog as last stored or taken here; the store writes in the background, so a read
     * straight after a save could still see the old value.
     */
    private static String storedLogs;

    public static Random random = new Random();

    /**
     * Returns at once; building and sending happen in the runnable given to
     * MainThreadRunner.execute.
     */
    public static void postLogs(final String evct, final String evac, final Map<String, String> playAudioParams) {
        MainThreadRunner.execute(new Runnable(){
            @Override
            public void run() {
                logStat(evct, evac, playAudioParams);
            }
        });
    }

    public static void sendLogs(final String evct, final String evac, Map<String, String> playAudioParams) {
        ApmReporter.Companion.report("", playAudioParams);

        Logger.debug("logserver:", "logServerStat evct:" + evct + ", evac=" + evac + ", params:" + playAudioParams);
        String logServerUrl = ApiConfig.getLogServerUrl();

        final String fixUrl = UrlParams.withCommonParams(logServerUrl);
        String loadLogs = null;
        // Events of category 109 are sent without the stored backlog
        if (!evct.equals("109")) {
            // loadLogs also clears the stored backlog, so from here the only copy is in this batch
            // until a failure saves it again.
            loadLogs = loadLogs();
            try {
                if (!TextUtils.isEmpty(loadLogs)) {
                    // If decryption throws, loadLogs keeps the encrypted text, the JSON parse
                    // below then fails, and the batch starts from an empty array, dropping that
                    // backlog.
                    loadLogs = CryptoUtils.decryptBase64Text(loadLogs, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONArray items = null;
        if (StringUtils.isNotEmpty(loadLogs)) {
            try {
                JSONObject storedLogs = new JSONObject(loadLogs);
                items = storedLogs.getJSONArray("items");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (items == null) {
            items = new JSONArray();
        }

        JSONObject event;
        try {
            JSONObject requestBody = new JSONObject();
            event = new JSONObject();
            event.put("lt", "logserver");
            event.put("ev_ct", evct);
            event.put("ev_ac", evac);
            event.put("req_id", SessionId.randomId());
            event.put("act_tm", String.valueOf(System.currentTimeMillis()));
            addTestIds(event);
            if (playAudioParams != null && playAudioParams.size() > 0) {
                Set entries = playAudioParams.entrySet();
                Iterator entryIterator = entries.iterator();

                while (entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    // Caller parameters are added after the fixed fields, so a key such as lt or
                    // ev_ct in the map replaces the value set above.
                    event.put((String) entry.getKey(), entry.getValue());
                }
            }

            items.put(event);
            // Until the user agreement is accepted, events are only kept in memory
            if (!uploadEnabled) {
                boolean agreed = DatastoreHelper.Companion.getInstance().getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false);
                if (!agreed) {
                    // The whole batch, including any backlog items loaded above, goes to
                    // pendingLogs and nothing is sent.
                    queueLogs(items);
                    return;
                }

                uploadEnabled = true;
                if (pendingLogs.size() > 0) {
                    Iterator pendingIterator = pendingLogs.iterator();

                    while (pendingIterator.hasNext()) {
                        Object pending = pendingIterator.next();
                        // Held events are appended after the current one, so the batch order is
                        // backlog, then the new event, then the held events.
                        items.put(pending);
                    }

                    pendingLogs.clear();
                }
            }

            boolean upload = false;
            // upload is true when the app is in the foreground or evac is "1010"; it only decides
            // whether a duration event is added, since the batch below is sent in both cases.
            if (!AppManager.isAppForeground() && !evac.equals("1010")) {
                upload = false;
            } else {
                upload = true;
            }

            // Adds a usage-duration event covering the time since the previous one
            JSONObject dataObj = null;
            if (upload) {
                long now = System.currentTimeMillis();
                long time = now - lastUploadTime;
                float duration = (float) time / 1000.0F;
                // Example: a lastUploadTime 1000 ms before now gives use_dur "1.0"; the first
                // upload, with lastUploadTime still 0, adds no duration event but does set the
                // time.
                if (lastUploadTime > 10L && duration > 0.0F) {
                    dataObj = new JSONObject();
                    dataObj.put("lt", "logserver");
                    dataObj.put("ev_ct", "sys");
                    dataObj.put("ev_ac", "19999");
                    dataObj.put("req_id", SessionId.randomId());
                    dataObj.put("act_tm", String.valueOf(System.currentTimeMillis()));
                    dataObj.put("use_dur", String.valueOf(duration));
                    addTestIds(dataObj);
                    items.put(dataObj);
                }

                lastUploadTime = now;
            }

            JSONObject payload = new JSONObject();
            payload.put("items", items);
            try {
                String payloadText = payload.toString();
                final String encryptText = CryptoUtils.encryptText(payloadText, false);
                // The server receives only the encrypted items under data, plus the device ids
                // added to the outer object.
                requestBody.put("data", encryptText);
                DeviceIdHelper.addDeviceIds(requestBody);
                final String bodyContent = requestBody.toString();
                Logger.debug("TrackHelper", "url:" + fixUrl + "  bodyContent:" + bodyContent);
                ApiRequest.Builder<?> request = UserAgentHeaders.newEncodedPostHeaders(fixUrl, bodyContent);
                HttpClient.shared().enqueue(request, new StringCallback() {
                    @Override
                    public void onFailure(int code, String message, IOException error) {
                        Logger.debug("TrackHelper", "onFailure url:" + fixUrl);
                        String failure = "httpCode=" + code + ", httpMessage=" + message;
                        if (error != null) {
                            failure = failure + error.getMessage();
                        }

                        Logger.error("logserver onFail", failure);
                        // The encrypted payload, not the raw event, is kept, so the next sendLogs
                        // decrypts and merges it like any other backlog.
                        saveFailedLogs(encryptText);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Logger.debug("TrackHelper", "onSuccess url:" + fixUrl);
                        int ret;
                        if (StringUtils.isNotEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // A missing ret reads as 0, so only a JSON response with ret 2000
                                // counts as delivered; any other value, an empty body or
                                // unparseable text saves the batch again.
                                ret = result.optInt("ret");
                                if (ret != 2000) {
                                    saveFailedLogs(encryptText);
                                }
                            } catch (JSONException e) {
                                Logger.error("logserver error", e.getMessage());
                                saveFailedLogs(encryptText);
                            }
                        } else {
                            saveFailedLogs(encryptText);
                        }

                    }
                });
            } catch (Exception e) {
                Logger.error("logserver error", e.getMessage());
            }
        } catch (Exception e) {
            Logger.error("logserver error", e.getMessage());
        }

    }

    /**
     * Items that cannot be read from the array are skipped silently.
     */
    public static void queueLogs(JSONArray logs) {
        for (int i = 0; i < logs.length(); ++i) {
            try {
                Object item = logs.get(i);
                pendingLogs.add(item);
            } catch (JSONException e) {
            }
        }

    }

    public static void logStatInternal(String evct, String evac, String spm, String spmUrl, Map<String, String> params, boolean logAll) {
        logStatDeferredInternal(evct, evac, spm, spmUrl, params, logAll, false);
    }

    /**
     * Hands the call to MainThreadRunner.schedule with delay 0; logAll and is_show travel along,
     * but logStatWithUrls does not use them.
     */
    public static void logStatDeferredInternal(final String evct, final String evac, final String spm, final String spmUrl, final Map<String, String> params, final boolean logAll, final boolean is_show) {
        MainThreadRunner.schedule(0, new Runnable() {
            @Override
            public void run() {
                logStatDeferred(evct, evac, spm, spmUrl, params, logAll, is_show);
            }
        });
    }

    public static void logStatDeferred(String evct, String evac, String spm, String spmUrl, Map<String, String> params, boolean logAll, boolean is_show) {
        logStatWithUrls(evct, evac, spm, spmUrl, params, logAll, is_show);
    }

    public static void logStatWithUrls(String evct, String evac, String spm, String spmUrl, Map<String, String> params, boolean logAll, boolean is_show) {
        // A non-null params map is changed in place: spm and spm-url are written into the caller's
        // own map.
        Map<String, String> data = params;
        if (params == null) {
            data = new HashMap<>();
        }

        if (StringUtils.isNotEmpty(spm)) {
            data.put("spm", spm);
        }

        if (StringUtils.isNotEmpty(spmUrl)) {
            data.put("spm-url", spmUrl);
        }

        postLogs(evct, evac, data);
    }

    public static boolean shouldReport(String evct, String evac) {
        // Returns false for every input, so logSpmStat never reaches markEvent.
        return false;
    }

    public static void logSpmStat(String evct, String evac, String spm, String spmUrl, Map<String, String> params) {
        logStatInternal(evct, evac, spm, spmUrl, params, false);
        if (shouldReport(evct, evac)) {
            markEvent(12);
        }
    }

    public static void markEvent(int eventType) {
    }

    public static void addTestIds(JSONObject obj) throws JSONException {
        long testId = nextTestId();
        String uuid = getOrCreateUuid();
        obj.put("log_test_id_for_verify", testId);
        obj.put("log_test_uuid", uuid);
    }

    /**
     * Synchronized so concurrent events cannot read the same stored value. A missing or negative
     * value counts as 0, so the first id is 1, and each call persists the next one.
     */
    public static synchronized long nextTestId() {
        DatastoreHelper instance = DatastoreHelper.Companion.getInstance();
        Long stored = instance.getLongByJava(DataStoreEnum.LOG_SERVER_LOG_TEST_ID, Boolean.FALSE);
        long current = stored != null && stored >= 0L ? stored : 0L;
        long next = current + 1L;
        DatastoreHelper.Companion.getInstance().saveLong(DataStoreEnum.LOG_SERVER_LOG_TEST_ID, next, Boolean.valueOf(false));
        return next;
    }

    /**
     * Created once and persisted, so every event from this install carries the same uuid unless
     * the stored value is cleared.
     */
    public static synchronized String getOrCreateUuid() {
        String stored = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.LOG_SERVER_LOG_UUID, Boolean.FALSE);
        String uuid = stored;
        if (TextUtils.isEmpty(stored)) {
            UUID randomUuid = UUID.randomUUID();
            String created = randomUuid.toString();
            DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.LOG_SERVER_LOG_UUID, created, Boolean.FALSE);
            uuid = created;
        }

        return uuid;
    }

    /**
     * Taking the backlog empties it both in memory and in the store. The in-memory value becomes
     * an empty string, not null, so later reads do not fall back to the store until saveLogs runs.
     */
    public static synchronized String loadLogs() {
        String stringByJava = storedBacklog();
        storedLogs = "";
        String logs = stringByJava;
        if (stringByJava == null) {
            logs = "";
        }
        DatastoreHelper.Companion.getInstance().remove(DataStoreEnum.LOGSERVER_LOGS, Boolean.FALSE);
        return logs;
    }

    private static String storedBacklog() {
        // Falls back to the store only while storedLogs is null, meaning nothing has been loaded
        // or saved yet in this process.
        return storedLogs != null ? storedLogs : DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.LOGSERVER_LOGS, Boolean.FALSE);
    }

    public static void saveLogs(String logs) {
        storedLogs = logs;
        DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.LOGSERVER_LOGS, logs, Boolean.FALSE);
    }

    /**
     * Synchronized with loadLogs so a merge cannot interleave with a take. Example: a backlog
     * holding items [a] and a failed batch [b, c] are saved as one encrypted payload with items
     * [a, b, c]. If either side fails to decrypt or parse, logs is saved as given and replaces the
     * backlog.
     */
    public static synchronized void saveFailedLogs(String logs) {
        String stored = storedBacklog();
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray merged = new JSONObject(CryptoUtils.decryptBase64Text(stored, false)).getJSONArray("items");
                JSONArray items = new JSONObject(CryptoUtils.decryptBase64Text(logs, false)).getJSONArray("items");
                for (int i = 0; i < items.length(); ++i) {
                    merged.put(items.get(i));
                }
                JSONObject payload = new JSONObject();
                payload.put("items", merged);
                logs = CryptoUtils.encryptText(payload.toString(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        saveLogs(logs);
    }

    /**
     * Runs sendLogs on the calling thread, with no hand-off.
     */
    public static void logStat(String evct, String evac, Map map) {
        sendLogs(evct, evac, map);
    }

    public static void logWithSpm(String evct, String evac, String spm) {
        Map<String, String> params = new HashMap<>();
        params.put("spm", spm);
        postLogs(evct, evac, params);
    }

    public static void logWithSpmMap(String page, String event, String originSPM, Map<String, String> playAudioParams) {
        Map<String, String> params;
        // A non-null map is changed in place, with spm added to the caller's own map.
        if (playAudioParams == null) {
            params = new HashMap<>(1);
        } else {
            params = playAudioParams;
        }
        params.put("spm", originSPM);
        postLogs(page, event, params);
    }

}
